/*
 * Holds one question with its answer options and the user's chosen answer, and grades that choice
 * when it is stored. setAnsQuNo builds the correct answer from the options flagged 1 and sets
 * AnsResult, which getAnsResult then reports. setAnswer must be called first, since grading loops
 * over that list. Serializable so Root can put a list of these in a Parcel.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private int QuNo;                   // 题目的顺序号
    private String ID;
    private String QuId;
    private int QuType;
    private String QuContent;
    private String SourceFile;
    private String Analyse;
    private int AnsNum;
    private int WrongNum;
    private int IsFav;
    private List<Answer> Answer;
    private String AnsQuNo;            // 用户选择的答案
    /**
     * Stays false until setAnsQuNo runs.
     */
    private boolean AnsResult = false; // 答案正误

    public void setQuNo(int quNo) {
        QuNo = quNo;
    }

    public int getQuNo() {
        return QuNo;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setQuId(String QuId) {
        this.QuId = QuId;
    }

    public String getQuId() {
        return QuId;
    }

    public void setQuType(int QuType) {
        this.QuType = QuType;
    }

    public int getQuType() {
        return QuType;
    }

    public void setQuContent(String QuContent) {
        this.QuContent = QuContent;
    }

    public String getQuContent() {
        return QuContent;
    }

    public void setSourceFile(String SourceFile) {
        this.SourceFile = SourceFile;
    }

    public String getSourceFile() {
        return SourceFile;
    }

    public void setAnalyse(String Analyse) {
        this.Analyse = Analyse;
    }

    public String getAnalyse() {
        return Analyse;
    }

    public void setAnsNum(int AnsNum) {
        this.AnsNum = AnsNum;
    }

    public int getAnsNum() {
        return AnsNum;
    }

    public void setWrongNum(int WrongNum) {
        this.WrongNum = WrongNum;
    }

    public int getWrongNum() {
        return WrongNum;
    }

    public void setIsFav(int IsFav) {
        this.IsFav = IsFav;
    }

    public int getIsFav() {
        return IsFav;
    }

    public void setAnswer(List<Answer> Answer) {
        this.Answer = Answer;
    }

    public List<Answer> getAnswer() {
        return Answer;
    }

    /**
     * Options are joined in list order with commas, and the comparison is exact. With options A
     * (flag 1), B (0) and C (1) the key is "A,C", so "A,C" grades true while "C,A", "A, C" or null
     * grade false. The user's value is stored even when it is wrong.
     */
    public void setAnsQuNo(String userAns) {
        // Starts empty so the first match is added without a leading comma.
        String correctAns = "";
        for (Answer answer : this.Answer) {
            if (1 == answer.getAnsIsTrue()) {
                correctAns += (correctAns.isEmpty() ? "" : ",") + answer.getAnsNo();
            }
        }
        if (null != userAns && userAns.equals(correctAns)) {
            AnsResult = true;
        } else {
            AnsResult = false;
        }
        AnsQuNo = userAns;
    }

    public String getAnsQuNo() {
        return AnsQuNo;
    }

    // 返回答案正误
    public boolean getAnsResult() {
        return AnsResult;
    }

}
