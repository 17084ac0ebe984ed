/*
 * A course catalogue chapter as returned by getDirectByCourse: a name, its lessons, and icShow, a
 * flag with a setter that the app can change per chapter. Each ChildrenBean is one lesson, holding
 * its id, name, video url and view permission. A lesson also carries is_down and add, plus a Video
 * object that the app attaches itself through setVideoVO.
 */
package com.torsanor.postgraduate.bean;

import com.easefun.polyvsdk.Video;

import java.util.List;

/**
 * A chapter of a course's catalogue with its lessons.
 */
public class DirectTreeBean {
    private String directory_name;
    private List<ChildrenBean> children;
    /**
     * Has a setter, so screens can flip it per chapter; it is false until set.
     */
    private boolean icShow;

    public String getDirectory_name() {
        return directory_name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public boolean isIcShow() {
        return icShow;
    }

    public void setIcShow(boolean icShow) {
        this.icShow = icShow;
    }

    public static class ChildrenBean {
        private String directory_id;
        private String directory_name;
        private String video_url;
        /** 1: the student may watch it. */
        private int is_view;
        /**
         * Has a setter as well as a getter, so the app can change it after parsing.
         */
        private boolean is_down;
        private boolean add;
        /**
         * Marked transient, so serializers that honour the modifier leave the SDK Video object
         * out; it is only filled through setVideoVO.
         */
        private transient Video videoVO;

        public String getDirectory_id() {
            return directory_id;
        }

        public String getDirectory_name() {
            return directory_name;
        }

        public String getVideo_url() {
            return video_url;
        }

        public int getIs_view() {
            return is_view;
        }

        public boolean isIs_down() {
            return is_down;
        }

        public void setIs_down(boolean is_down) {
            this.is_down = is_down;
        }

        public boolean isAdd() {
            return add;
        }

        public void setVideoVO(Video videoVO) {
            this.videoVO = videoVO;
        }
    }
}
