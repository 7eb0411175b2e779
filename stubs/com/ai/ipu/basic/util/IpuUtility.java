package com.ai.ipu.basic.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * 框架替身：按错误码抛出异常，错误码的文本读自classpath下的error_code.properties（UTF-8）
 */
public class IpuUtility {
    private static final Properties MESSAGES = new Properties();

    static {
        try (Reader reader = new InputStreamReader(IpuUtility.class.getResourceAsStream("/error_code.properties"),
                StandardCharsets.UTF_8)) {
            MESSAGES.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void errorCode(String code) {
        errorCode(code, new String[0]);
    }

    public static void errorCode(String code, String[] params) {
        throw new IpuBaseException(MessageFormat.format(MESSAGES.getProperty(code, code), (Object[]) params));
    }

    public static void error(Exception e) {
        throw new IpuBaseException(e);
    }
}
