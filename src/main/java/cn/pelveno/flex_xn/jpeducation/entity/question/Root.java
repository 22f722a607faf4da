/*
 * Holds a question-bank paper response (a code, a message, paging data and the list of questions)
 * and lets the whole object pass through a Parcel. writeToParcel writes the code, message, page
 * and list in that order, and the Parcel constructor reads them back in the same order; CREATOR
 * calls that constructor.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

// 题库试卷数据类
public class Root implements Parcelable {

    private int Code;
    private String Message;
    private Page Page;
    private List<Data> Data;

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

    public void setPage(Page Page) {
        this.Page = Page;
    }

    public Page getPage() {
        return Page;
    }

    public void setData(List<Data> Data) {
        this.Data = Data;
    }

    public List<Data> getData() {
        return Data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.Code);
        parcel.writeString(this.Message);
        // Page is written as a nested Parcelable, so reading it back needs Page's class loader.
        parcel.writeParcelable(this.Page, i);
        parcel.writeList(this.Data);
    }

    public Root() {
    }

    protected Root(Parcel in) {
        this.Code = in.readInt();
        this.Message = in.readString();
        this.Page = in.readParcelable(Page.class.getClassLoader());
        // A fresh list is created because readList appends into the list it is given; the Data
        // items travel as Serializable values.
        this.Data = new ArrayList<>();
        in.readList(this.Data, Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<Root> CREATOR = new Parcelable.Creator<Root>() {
        @Override
        public Root createFromParcel(Parcel source) {
            return new Root(source);
        }

        @Override
        public Root[] newArray(int size) {
            return new Root[size];
        }
    };
}
