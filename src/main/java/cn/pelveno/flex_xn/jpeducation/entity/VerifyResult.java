/*
 * Holds a comparison result: a float confidence, three integer lists, an int error number and a
 * request id string. The setters for the two numeric fields take Integer and unbox it.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

import java.util.List;

public class VerifyResult {
    private float confidence;
    /**
     * The lists are stored as the references passed in, not copied.
     */
    private List<Integer> thresholds;
    private List<Integer> rectA;
    private List<Integer> rectB;
    private int errno;
    private String request_id;

    /**
     * The Integer is unboxed and widened to float, so 5 is stored as 5.0f and no fractional
     * confidence can be set through this method.
     */
    public void setConfidence(Integer confidence) {
        this.confidence = confidence;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setThresholds(List<Integer> thresholds) {
        this.thresholds = thresholds;
    }

    public List<Integer> getThresholds() {
        return thresholds;
    }

    public void setRectA(List<Integer> rectA) {
        this.rectA = rectA;
    }

    public List<Integer> getRectA() {
        return rectA;
    }

    public void setRectB(List<Integer> rectB) {
        this.rectB = rectB;
    }

    public List<Integer> getRectB() {
        return rectB;
    }

    /**
     * The Integer is unboxed into the primitive int field.
     */
    public void setErrno(Integer errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_id() {
        return request_id;
    }


}
