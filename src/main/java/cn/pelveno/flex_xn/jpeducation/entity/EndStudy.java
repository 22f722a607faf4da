/*
 * Holds three int time values: actual time, valid time and today's valid time. This class fixes no
 * unit for them, and each defaults to 0 until its setter is called.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class EndStudy {

    private int ActualTime;

    private int ValidTime;

    private int ThisDayValidTime;

    public void setActualTime(int ActualTime) {
        this.ActualTime = ActualTime;
    }

    public int getActualTime() {
        return ActualTime;
    }

    public void setValidTime(int ValidTime) {
        this.ValidTime = ValidTime;
    }

    public int getValidTime() {
        return ValidTime;
    }

    public void setThisDayValidTime(int ThisDayValidTime) {
        this.ThisDayValidTime = ThisDayValidTime;
    }

    public int getThisDayValidTime() {
        return ThisDayValidTime;
    }

}
