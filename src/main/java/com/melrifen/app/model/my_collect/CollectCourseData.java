/*
 * Groups the collected courses and the recommended courses as two lists of CollectCourse and
 * parcels both. The constructor and writeToParcel handle the lists in the same order, collectLists
 * first and then recommendLists, and each element is written and read through CollectCourse's own
 * Parcelable code.
 */
package com.melrifen.app.model.my_collect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CollectCourseData implements Parcelable {

    private ArrayList<CollectCourse> collectLists;
    private ArrayList<CollectCourse> recommendLists;


    /**
     * The read order must match writeToParcel. Each list is rebuilt element by element with
     * CollectCourse.CREATOR, and a list that was written as null comes back as null rather than
     * empty.
     */
    protected CollectCourseData(Parcel in) {
        collectLists = in.createTypedArrayList(CollectCourse.CREATOR);
        recommendLists = in.createTypedArrayList(CollectCourse.CREATOR);
    }

    public ArrayList<CollectCourse> getCollectLists() {
        return collectLists;
    }

    public ArrayList<CollectCourse> getRecommendLists() {
        return recommendLists;
    }

    public void setCollectLists(ArrayList<CollectCourse> collectLists) {
        this.collectLists = collectLists;
    }

    public void setRecommendLists(ArrayList<CollectCourse> recommendLists) {
        this.recommendLists = recommendLists;
    }

    public static final Creator<CollectCourseData> CREATOR = new Creator<CollectCourseData>() {
        @Override
        public CollectCourseData createFromParcel(Parcel in) {
            return new CollectCourseData(in);
        }

        @Override
        public CollectCourseData[] newArray(int size) {
            return new CollectCourseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each element's writeToParcel in turn, so the order of the list is
        // kept.
        dest.writeTypedList(collectLists);
        dest.writeTypedList(recommendLists);
    }
}
