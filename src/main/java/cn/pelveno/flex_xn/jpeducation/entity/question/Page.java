/*
 * Carries the paging numbers of a question list (total pages, total records and current page) and
 * can be passed through an Android Parcel. writeToParcel and the Parcel constructor handle the
 * three ints in the same order, and CREATOR rebuilds instances through that constructor.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

import android.os.Parcel;
import android.os.Parcelable;

public class Page implements Parcelable{

    private int TotalPage;
    private int TotalRecord;
    private int CurrentPage;

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalRecord(int TotalRecord) {
        this.TotalRecord = TotalRecord;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setCurrentPage(int CurrentPage) {
        this.CurrentPage = CurrentPage;
    }

    public int getCurrentPage() {
        return CurrentPage;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must stay TotalPage, TotalRecord, CurrentPage to match the reading
        // constructor; swapping either side mixes the values up.
        parcel.writeInt(this.TotalPage);
        parcel.writeInt(this.TotalRecord);
        parcel.writeInt(this.CurrentPage);
    }

    public Page() {}

    protected Page(Parcel in) {
        this.TotalPage = in.readInt();
        this.TotalRecord = in.readInt();
        this.CurrentPage = in.readInt();
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
