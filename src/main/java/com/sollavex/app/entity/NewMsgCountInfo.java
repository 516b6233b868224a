/*
 * Holds a new-message count, zero until set, with its time as text, null until set.
 */
package com.sollavex.app.entity;

/**
 * 未读消息个数实体类
 */
public class NewMsgCountInfo {
    private int NewMsgCount;
    private String Time;

    public int getNewMsgCount() {
        return NewMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        NewMsgCount = newMsgCount;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }


}
