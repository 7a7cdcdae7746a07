/*
 * Reads the header of an upgrade package file through a native parser that exists as a single
 * shared instance. getHeader opens the file with parserFile and, only after that returns OK, reads
 * type, mode and version through the native getters. It copies them into an UpgHeader and calls
 * closeFile on every path. Each failure closes the file and throws SegsException with a message
 * that names the failed check.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import android.text.TextUtils;

import com.renmevex.segs.exception.SegsException;
import com.renmevex.sipc.data.entity.DeviceRunMode;
import com.renmevex.sipc.data.entity.SegmentData;
import com.renmevex.sipc.data.entity.UpgHeader;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.SDCardUtils;

/**
 * Upg 升级包的解析
 *
 */

public class UpgParser {
    private static final String TAG = "UpgParser";
    /**
     * Result codes compared against the byte that parserFile returns.
     */
    public static final int OK = 1;
    public static final int NO_FILE = 2;
    public static final int HASH_CHECK_ERROR = 3;
    /**
     * Created on the first getInstance call and then reused.
     */
    private static UpgParser upgParser;

    public native byte parserFile(String path);

    public native byte closeFile(String path);

    public native byte getSegmentCount();

    public native SegmentData getSegmentData(byte index);

    public native String getType();

    public native String getVersion();

    public native String getMode();

    public native int getFileTotalLength();

    private UpgParser() {
    }

    public static UpgParser getInstance() {
        if(upgParser == null) {
            synchronized(UpgParser.class) {
                upgParser = new UpgParser();
            }
        }

        return upgParser;
    }

    /**
     * Returns type, mode and version for the package at upgSrc. An empty type, an unknown mode or
     * an empty version each throw after closing the file.
     */
    public UpgHeader getHeader(String upgSrc) throws SegsException {
        UpgHeader header = new UpgHeader();
        byte result = parserFile(upgSrc);
        if(result == OK) {
            String type = upgParser.getType();
            if(!TextUtils.isEmpty(type)) {
                header.setType(type);
                String mode = getMode();
                // The mode must match the name of APPLICATION or of UPDATER, and any other text is
                // rejected.
                if(mode.equals(DeviceRunMode.APPLICATION.getName())) {
                    header.setMode(DeviceRunMode.APPLICATION);
                } else {
                    if(!mode.equals(DeviceRunMode.UPDATER.getName())) {
                        closeFile(upgSrc);
                        LogUtils.d(TAG, "update mode error!");
                        throw new SegsException("update mode error!");
                    }

                    header.setMode(DeviceRunMode.UPDATER);
                }

                String version = getVersion();
                if(TextUtils.isEmpty(version)) {
                    closeFile(upgSrc);
                    LogUtils.d(TAG, "update version error!");
                    throw new SegsException("update version error!");
                }

                header.setVersion(version);

                // Only the success path converts the path through SDCardUtils.getAbsolutePath
                // before closing. The error paths close upgSrc as given.
                upgSrc = SDCardUtils.getAbsolutePath(upgSrc);
                closeFile(upgSrc);
                return header;
            } else {
                closeFile(upgSrc);
                LogUtils.d(TAG, "update type error!");
                throw new SegsException("update type error!");
            }
        } else {
            closeFile(upgSrc);
            // Any result other than OK and NO_FILE, not only 3, is reported as a hash check error.
            if(result == NO_FILE) {
                LogUtils.d(TAG, "file is not exist!");
                throw new SegsException("file is not exist!");
            } else {
                LogUtils.d(TAG, "hash check error!");
                throw new SegsException("hash check error!");
            }
        }
    }

}
