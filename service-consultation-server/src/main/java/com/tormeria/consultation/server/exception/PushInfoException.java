/*
 * An unchecked exception for push-information errors, which also keeps its message in its own
 * field.
 */
package com.tormeria.consultation.server.exception;

public class PushInfoException extends RuntimeException{
    private String exceptionMsg;
    public PushInfoException(String exceptionMsg) {
        super(exceptionMsg);
        this.exceptionMsg = exceptionMsg;
    }


}
