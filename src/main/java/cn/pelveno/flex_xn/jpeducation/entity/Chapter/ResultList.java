/*
 * Wraps a chapter query result as a numeric code, a message and the list of chapters; nothing is
 * validated, and Data stays null until setData is called.
 */
package cn.pelveno.flex_xn.jpeducation.entity.Chapter;

import java.util.List;

public class ResultList {

    private int Code;
    private String Message;
    private List<Chapter> Data;

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getCode() {
        return Code;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setData(List<Chapter> Data) {
        this.Data = Data;
    }

    public List<Chapter> getData() {
        return Data;
    }
}
