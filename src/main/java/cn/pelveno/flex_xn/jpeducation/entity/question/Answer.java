/*
 * Holds one answer option of a question: the question id, the option number, its text and an int
 * flag. Data.setAnsQuNo treats a flag of exactly 1 as correct and joins those options' numbers
 * into the expected answer.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

import java.io.Serializable;

public class Answer implements Serializable {

    private String QuId;
    private String AnsNo;
    private String AnsContent;
    private int AnsIsTrue;

    public void setQuId(String quId) {
        QuId = quId;
    }

    public String getQuId() {
        return QuId;
    }

    public void setAnsNo(String ansNo) {
        AnsNo = ansNo;
    }

    public String getAnsNo() {
        return AnsNo;
    }

    public void setAnsContent(String ansContent) {
        AnsContent = ansContent;
    }

    public String getAnsContent() {
        return AnsContent;
    }

    public void setAnsIsTrue(int ansIsTrue) {
        AnsIsTrue = ansIsTrue;
    }

    public int getAnsIsTrue() {
        return AnsIsTrue;
    }
}
