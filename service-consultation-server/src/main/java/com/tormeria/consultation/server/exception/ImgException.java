/*
 * A checked file-operation exception, which callers must catch or declare because it extends
 * FileNotFoundException.
 */
package com.tormeria.consultation.server.exception;

import java.io.FileNotFoundException;

/**
 * @Description: 文件操作异常
 */
public class ImgException extends FileNotFoundException {
    public ImgException(String exception) {
        super(exception);
    }
}
