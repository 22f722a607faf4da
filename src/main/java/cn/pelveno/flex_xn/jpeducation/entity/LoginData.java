/*
 * Plain mutable holder for a user's login profile together with their current study-progress
 * state. It has identity strings, two int values and several time and progress strings. Each field
 * is exposed through a setter and getter pair, with no validation or conversion. String fields
 * stay null until set, and the two ints default to 0.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class LoginData {

    /**
     * UserId and LoginId are separate fields; nothing here ties one to the other.
     */
    private String UserId;

    private String LoginId;

    private String StuNum;

    private String Sex;

    private String IdCard;

    private String Name;

    private String InsId;

    private String LastTime;

    private String Phone;

    private String TrainType;

    private String StuImg;

    /**
     * Spelled with a lowercase t, unlike ThisDayValidTime in EndStudy, so code copying between the
     * two must use the differing accessor names.
     */
    private int ThisDayValidtime;

    /**
     * A plain int with no range check; any value passed to setStudyState is stored as given.
     */
    private int StudyState;

    /**
     * The start and end times are stored as raw text; nothing here parses or orders them.
     */
    private String StudyStartTime;

    private String StudyEndTime;

    private String SubjCode;

    private String Subject;

    private String StudyId;

    /**
     * Like the other time fields, this is an unparsed String.
     */
    private String LastProcessTime;

    /**
     * ChapterId and VideoId use the same names as the fields in BeginStudy and EndVideo, but
     * nothing here links them.
     */
    private String ChapterId;

    private String VideoId;

    private String VideoStartTime;

    /**
     * The video progress is a String rather than a number, so any arithmetic on it needs parsing
     * by the caller.
     */
    private String VideoProcess;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    public String getLoginId() {
        return LoginId;
    }

    public void setStuNum(String StuNum) {
        this.StuNum = StuNum;
    }

    public String getStuNum() {
        return StuNum;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getSex() {
        return Sex;
    }

    public void setIdCard(String IdCard) {
        this.IdCard = IdCard;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setInsId(String InsId) {
        this.InsId = InsId;
    }

    public String getInsId() {
        return InsId;
    }

    public void setLastTime(String LastTime) {
        this.LastTime = LastTime;
    }

    public String getLastTime() {
        return LastTime;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setTrainType(String TrainType) {
        this.TrainType = TrainType;
    }

    public String getTrainType() {
        return TrainType;
    }

    public void setStuImg(String StuImg) {
        this.StuImg = StuImg;
    }

    public String getStuImg() {
        return StuImg;
    }

    /**
     * Assigns directly; since the field is an int, it cannot represent an unset value other than
     * 0.
     */
    public void setThisDayValidtime(int ThisDayValidtime) {
        this.ThisDayValidtime = ThisDayValidtime;
    }

    public int getThisDayValidtime() {
        return ThisDayValidtime;
    }

    public void setStudyState(int StudyState) {
        this.StudyState = StudyState;
    }

    public int getStudyState() {
        return StudyState;
    }

    public void setStudyStartTime(String StudyStartTime) {
        this.StudyStartTime = StudyStartTime;
    }

    public String getStudyStartTime() {
        return StudyStartTime;
    }

    public void setStudyEndTime(String StudyEndTime) {
        this.StudyEndTime = StudyEndTime;
    }

    public String getStudyEndTime() {
        return StudyEndTime;
    }

    public void setSubjCode(String SubjCode) {
        this.SubjCode = SubjCode;
    }

    public String getSubjCode() {
        return SubjCode;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getSubject() {
        return Subject;
    }

    public void setStudyId(String StudyId) {
        this.StudyId = StudyId;
    }

    public String getStudyId() {
        return StudyId;
    }

    public void setLastProcessTime(String LastProcessTime) {
        this.LastProcessTime = LastProcessTime;
    }

    public String getLastProcessTime() {
        return LastProcessTime;
    }

    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoStartTime(String VideoStartTime) {
        this.VideoStartTime = VideoStartTime;
    }

    public String getVideoStartTime() {
        return VideoStartTime;
    }

    public void setVideoProcess(String VideoProcess) {
        this.VideoProcess = VideoProcess;
    }

    public String getVideoProcess() {
        return VideoProcess;
    }

}
