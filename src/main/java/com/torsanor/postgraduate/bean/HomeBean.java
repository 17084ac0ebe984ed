/*
 * Holds what one homepage call returns. It carries the URLs of the home page's entry pages, an ad
 * image, banner items, goods with labels, and exam articles. The nested types each describe one
 * item of those fields. RotationChartInfoBean items feed BannerHomeAdapter, and GoodsInfoBean
 * reuses GoodBean's fields. Field names follow the server's keys, like the other beans.
 */
package com.torsanor.postgraduate.bean;

import java.util.List;

/**
 * Everything the home page shows, from one homepage call.
 */
public class HomeBean {
    private String school_url;
    private String major_url;
    private String flow_url;
    private String report_url;
    private String exam_url;
    private String score_url;
    /**
     * This same key is also sent with days_to_examination in DaysBean.
     */
    private String exam_entrance_url;
    private String collegePage;
    private String ckBanner;
    private AdInfoBean ad_info;
    /**
     * Banner items; BannerHomeAdapter shows each image and opens its url only when the url is not
     * empty.
     */
    private List<RotationChartInfoBean> rotation_chart_info;
    private List<GoodsInfoBean> goods_info;
    private List<FinalExamInfoBean> final_exam_info;

    public String getSchool_url() {
        return school_url;
    }

    public String getMajor_url() {
        return major_url;
    }

    public String getFlow_url() {
        return flow_url;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getExam_url() {
        return exam_url;
    }

    public String getScore_url() {
        return score_url;
    }

    public String getExam_entrance_url() {
        return exam_entrance_url;
    }

    public String getCollegePage() {
        return collegePage;
    }

    public String getCkBanner() {
        return ckBanner;
    }

    public AdInfoBean getAd_info() {
        return ad_info;
    }

    public List<RotationChartInfoBean> getRotation_chart_info() {
        return rotation_chart_info;
    }

    public List<GoodsInfoBean> getGoods_info() {
        return goods_info;
    }

    public List<FinalExamInfoBean> getFinal_exam_info() {
        return final_exam_info;
    }

    /**
     * Holds only an image; there is no link field for the ad.
     */
    public static class AdInfoBean {
        private String images;

        public String getImages() {
            return images;
        }
    }

    public static class RotationChartInfoBean {
        private String images;
        private String url;

        public String getImages() {
            return images;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Adds a list of label strings to GoodBean's fields, so the goods here carry id, name, cover,
     * price and count too.
     */
    public static class GoodsInfoBean extends GoodBean {
        private List<String> flag;

        public List<String> getFlag() {
            return flag;
        }
    }

    /**
     * An exam article. All five fields stay as strings, including add_time, which is not parsed
     * into a date here.
     */
    public static class FinalExamInfoBean {
        private String cover_image;
        private String flag;
        private String short_content;
        private String add_time;
        private String url;

        public String getCover_image() {
            return cover_image;
        }

        public String getFlag() {
            return flag;
        }

        public String getShort_content() {
            return short_content;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getUrl() {
            return url;
        }
    }
}
