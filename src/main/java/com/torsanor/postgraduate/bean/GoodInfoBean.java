package com.torsanor.postgraduate.bean;

/**
 * A collected goods.
 */
public class GoodInfoBean {
    private String goods_id;
    private String goods_name;
    private String images;
    private String teacher;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImages() {
        return images;
    }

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
