/*
 * Names the user operations on a lock, each with a fixed display text and a character code.
 */
package com.renmevex.sipc.data.entity;



public enum UserOperation {
    /**
     * Codes are the chars '0' to '6' in declaration order, so compare them as chars, not ints.
     */
    LOCKORUNLOCK("开关锁",'0'),
    RESET("重置密钥",'1'),
    CLEAR("复位",'2'),
    INIT("初始化",'3'),
    CONFIGLOG("配置门磁",'4'),
    SUPERCLEARLOCK("超级清空",'5'),
    GETLCOKINFO("获取锁信息辅导",'6');

    private String name;
    private char value;

    UserOperation(String name, char value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public char getValue() {
        return value;
    }
}
