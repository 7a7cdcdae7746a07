/*
 * Loads the native DNCP library at most once for each loaded copy of this class.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 加载 DNCP 原生协议栈 (libdncp.so)。一个 .so 只能绑定一个 ClassLoader，所以每个 ClassLoader
 * 加载一份自己的临时副本。路径取系统属性 dncp.library，缺省为 target/native/libdncp.so。
 */
public class DncpLibrary {
    private static boolean loaded;

    /**
     * The call is synchronized and guarded by the static flag, so concurrent or repeated calls
     * load the library once. The flag is set only after System.load returns, so a failure leaves
     * it false and a later call tries again. A missing source file surfaces as
     * UnsatisfiedLinkError.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        File library = new File(System.getProperty("dncp.library", "target/native/libdncp.so"));
        try {
            File copy = File.createTempFile("dncp", ".so");
            copy.deleteOnExit();
            Files.copy(library.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getAbsolutePath());
        } catch (IOException e) {
            throw new UnsatisfiedLinkError("cannot load " + library + ": " + e);
        }
        loaded = true;
    }
}
