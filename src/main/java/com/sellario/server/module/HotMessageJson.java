package com.sellario.server.module;

/**
 * A socket message as JSON: what the "server" broadcast carries to the VR player.
 */
public class HotMessageJson {

    /**
     * The field names are the JSON keys Gson reads and writes, so renaming one changes the message
     * format.
     */
    private int msgType;
    private String msg;
    /**
     * A message without this key reads as false.
     */
    private boolean agree;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
