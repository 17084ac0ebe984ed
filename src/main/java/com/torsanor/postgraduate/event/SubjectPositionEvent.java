/*
 * Mutable carrier of four ints: a course position, a child position, a course id and a class type.
 * The constructor sets all four together, and each can be read and replaced through its own getter
 * and setter.
 */
package com.torsanor.postgraduate.event;

public class SubjectPositionEvent
{
    /**
     * The only constructor assigns all four fields, so none is left at the int default of 0 unless
     * 0 is passed.
     */
    private int coursePosition;
    private int childPosition;
    private int course_id;
    private int class_type;

    public SubjectPositionEvent(int coursePosition, int childPosition, int course_id, int class_type)
    {
        this.coursePosition = coursePosition;
        this.childPosition = childPosition;
        this.course_id = course_id;
        this.class_type = class_type;
    }

    public int getCoursePosition()
    {
        return coursePosition;
    }

    public void setCoursePosition(int coursePosition)
    {
        this.coursePosition = coursePosition;
    }

    public int getChildPosition()
    {
        return childPosition;
    }

    public void setChildPosition(int childPosition)
    {
        this.childPosition = childPosition;
    }

    public int getCourse_id()
    {
        return course_id;
    }

    public void setCourse_id(int course_id)
    {
        this.course_id = course_id;
    }

    public int getClass_type()
    {
        return class_type;
    }

    public void setClass_type(int class_type)
    {
        this.class_type = class_type;
    }
}
