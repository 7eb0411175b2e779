package com.ai.ipu.basic.util;

/**
 * 框架替身：框架的业务异常（非受检），消息为错误码对应的文本
 */
public class IpuBaseException extends RuntimeException {

    public IpuBaseException(String message) {
        super(message);
    }

    public IpuBaseException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
