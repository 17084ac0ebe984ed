/*
 * The goods detail from goodsInfo: a name, a cover image and a list of courses, each course with
 * its class types. CourseInfoBean and ChildInfoBean implement Parcelable, so a course and its
 * class types can be put into an Intent or Bundle; the outer bean cannot. Each Parcel constructor
 * reads its fields in exactly the order its writeToParcel writes them.
 */
package com.torsanor.postgraduate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods with its courses and each course's class types.
 */
public class GoodInfoNewBean {
    private String goods_name;
    private String images;
    /**
     * Declared as ArrayList, the list type that Bundle and Intent accept for Parcelable lists.
     */
    private ArrayList<CourseInfoBean> course_info;

    public String getGoods_name() {
        return goods_name;
    }

    public String getImages() {
        return images;
    }

    public ArrayList<CourseInfoBean> getCourse_info() {
        return course_info;
    }

    public static class CourseInfoBean implements Parcelable {
        private int courseId;
        private String courseName;
        private List<ChildInfoBean> childInfo;

        /**
         * Reads an int, then a string, then a typed list, matching writeToParcel. If either order
         * changes without the other, fields come back shifted or wrong.
         */
        protected CourseInfoBean(Parcel in) {
            courseId = in.readInt();
            courseName = in.readString();
            // Rebuilds the class types through ChildInfoBean.CREATOR. A null list written by
            // writeTypedList comes back as null, not as an empty list.
            childInfo = in.createTypedArrayList(ChildInfoBean.CREATOR);
        }

        public int getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public List<ChildInfoBean> getChildInfo() {
            return childInfo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(courseId);
            dest.writeString(courseName);
            dest.writeTypedList(childInfo);
        }

        @Override
        public int describeContents() {
            // Returns 0 because neither class carries file descriptors.
            return 0;
        }

        /**
         * Parcel looks the creator up by the name CREATOR, so it must stay public, static and
         * final under that name.
         */
        public static final Creator<CourseInfoBean> CREATOR = new Creator<CourseInfoBean>() {
            @Override
            public CourseInfoBean createFromParcel(Parcel in) {
                return new CourseInfoBean(in);
            }

            @Override
            public CourseInfoBean[] newArray(int size) {
                return new CourseInfoBean[size];
            }
        };

        /**
         * A class type of the course (for example 基础班).
         */
        public static class ChildInfoBean implements Parcelable {
            private int classType;
            private String className;

            /**
             * Reads classType and then className, the order writeToParcel writes them.
             */
            protected ChildInfoBean(Parcel in) {
                classType = in.readInt();
                className = in.readString();
            }

            public int getClassType() {
                return classType;
            }

            public String getClassName() {
                return className;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(classType);
                dest.writeString(className);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same CREATOR rule as the course: public static final, named CREATOR, so that
             * createTypedArrayList can rebuild class types.
             */
            public static final Creator<ChildInfoBean> CREATOR = new Creator<ChildInfoBean>() {
                @Override
                public ChildInfoBean createFromParcel(Parcel in) {
                    return new ChildInfoBean(in);
                }

                @Override
                public ChildInfoBean[] newArray(int size) {
                    return new ChildInfoBean[size];
                }
            };
        }
    }
}
