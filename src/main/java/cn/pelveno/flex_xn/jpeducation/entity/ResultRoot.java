/*
 * Generic response envelope pairing an int code and a message with a payload of type T. T is only
 * stored and returned, never inspected, and Code is 0 until it is set.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class ResultRoot<T> {
    private int Code;
    private String Message;
    private T Data;

    public void setCode(int code) {
        this.Code = code;
    }

    public int getCode() {
        return Code;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getMessage() {
        return Message;
    }

    public void setData(T data) {
        this.Data = data;
    }

    public T getData() {
        return Data;
    }

}
