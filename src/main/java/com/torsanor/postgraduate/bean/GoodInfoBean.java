/*
 * A collected goods from my_collection_test: GoodBean's fields plus the teacher, and nested holder
 * classes whose innermost level carries only a video url.
 */
package com.torsanor.postgraduate.bean;

/**
 * A collected goods.
 */
public class GoodInfoBean extends GoodBean {
    private String teacher;

    public String getTeacher() {
        return teacher;
    }

    public static class DirectoryInfoBean {
        public static class TreeBean {
            public static class ChildInfoBean {
                private String video_url;

                public String getVideo_url() {
                    return video_url;
                }
            }
        }
    }
}
