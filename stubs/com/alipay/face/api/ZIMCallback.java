// Stand-in for the face verification SDK's callback (see ZIMFacade).
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
