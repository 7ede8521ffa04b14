// Stand-in for the face verification SDK's response (see ZIMFacade).
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String msg;
    public String reason;
}
