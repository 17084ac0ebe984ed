/*
 * Shows a course's catalog as a two-level list of directories and their child items, and lets the
 * user play items or mark them for download. On view creation it reads the goods id, the course
 * list and the starting course and class-type positions from its arguments. It then fills the
 * subject label and requests the directory tree for that course and class type. Each response
 * builds a new outer adapter, and every outer row builds its own inner adapter of child items.
 * EventBus events switch download mode on or off, or pick a different course, which requests a new
 * tree. Taps in download mode go to the OnItemDownClick callback; otherwise they go to
 * ClassDetailActivity.put_view_history.
 */
package com.torsanor.postgraduate.fragment.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.DirectTreeBean;
import com.torsanor.postgraduate.bean.GoodInfoBean;
import com.torsanor.postgraduate.bean.GoodInfoNewBean;
import com.torsanor.postgraduate.common.base.BaseLazyLoadFragment;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.dialog.ChooseClassSubjectDialog;
import com.torsanor.postgraduate.event.ChooseClassEvent;
import com.torsanor.postgraduate.event.DirectoryInfoBeanEvent;
import com.torsanor.postgraduate.polyv.helper.PolyvDownloadSQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class CatalogFragment extends BaseLazyLoadFragment {
    /**
     * Argument key under which the caller passes the parcelable list of courses, read into
     * directoryInfoBeans.
     */
    public static final String ARG_Bean = "directory";
    private RecyclerView recyclerCatalog;
    private List<GoodInfoBean.DirectoryInfoBean> list = new ArrayList<>();
    private List<GoodInfoNewBean.CourseInfoBean> directoryInfoBeans = new ArrayList<>();
    private List<GoodInfoBean.DirectoryInfoBean.TreeBean.ChildInfoBean> childList = new ArrayList<>();
    private List<DirectTreeBean.ChildrenBean> childInfoBeans = new ArrayList<>();
    private List<DirectTreeBean> treeBeanList = new ArrayList<>();
    private String goods_id;
    public static CatalogFragment fragment;

    private int coursePosition, childPosition;//最开始展现的课程和类型下标
    private OnItemDownClick onItemDownClick;//额外函数动作的回调

    public OnItemDownClick getOnItemDownClick() {
        return onItemDownClick;
    }

    public void setOnItemDownClick(OnItemDownClick onItemDownClick) {
        this.onItemDownClick = onItemDownClick;
    }

    /**
     * Gets the child item whose download marker was tapped; it is called before that item's
     * is_down flag is flipped.
     */
    public interface OnItemDownClick {
        void addDown(DirectTreeBean.ChildrenBean childInfoBean);
    }

    BaseQuickAdapter<DirectTreeBean, BaseViewHolder> treeAdapter;
    TextView tv_change_subject;//切换科目
    ChooseClassSubjectDialog subjectDialog;
    TextView tv_class_subject;
    private PolyvDownloadSQLiteHelper downloadSQLiteHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        fragment = this;
        downloadSQLiteHelper = PolyvDownloadSQLiteHelper.getInstance(getContext());
        childInfoBeans.clear();
        goods_id = getArguments().getString("goods_id");
        // Both positions default to -1 when absent, and they are used as list indexes below, so
        // the caller must pass valid positions.
        coursePosition = getArguments().getInt("coursePosition", -1);
        childPosition = getArguments().getInt("childPosition", -1);
        directoryInfoBeans = getArguments().getParcelableArrayList(ARG_Bean);
        // The dialog gets the whole course list and the starting positions, so it can offer the
        // other subjects and class types.
        subjectDialog = new ChooseClassSubjectDialog(getContext(), directoryInfoBeans, coursePosition, childPosition);
        tv_class_subject = findViewById(R.id.tv_class_subject);
        tv_change_subject = findViewById(R.id.tv_change_subject);
        tv_change_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subjectDialog.show();
            }
        });
        recyclerCatalog = findViewById(R.id.recycler_catalog);
        recyclerCatalog.setLayoutManager(new LinearLayoutManager(getContext()));

        // For example, coursePosition 0 and childPosition 1 show course 0's name and request
        // course 0's id with the class type of its second child entry.
        tv_class_subject.setText(directoryInfoBeans.get(coursePosition).getCourseName());
        initTree(directoryInfoBeans.get(coursePosition).getCourseId() + "", directoryInfoBeans.get(coursePosition).getChildInfo().get(childPosition).getClassType() + "");
    }

    /**
     * Both ids arrive as strings and are sent along with the goods id and the student's
     * credentials. The returned tree replaces whatever is shown through chooseSubject.
     */
    private void initTree(String course_id, String class_type) {
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("goods_id", goods_id);
        map.put("course_id", course_id);
        map.put("class_type", class_type);
        getHttpService().getDirectByCourse(map).compose(apply())
                .safeSubscribe(new BaseSubscriber<BasicModel<List<DirectTreeBean>>>() {
                    @Override
                    protected void onDoNext(BasicModel<List<DirectTreeBean>> listData) {
                        chooseSubject(listData.getData());
                    }
                });
    }

    /**
     * Builds a new outer adapter each time instead of updating the old one, so treeAdapter always
     * points at the adapter for the latest tree.
     */
    public void chooseSubject(List<DirectTreeBean> treeBeans) {
        treeBeanList = treeBeans;
        treeAdapter = new BaseQuickAdapter<DirectTreeBean, BaseViewHolder>(R.layout.list_catalog, treeBeanList) {
            @Override
            protected void convert(BaseViewHolder baseHolder, final DirectTreeBean treeBean) {
                baseHolder.setText(R.id.tv_catalog, treeBean.getDirectory_name());
                final RecyclerView recycler_catalog_item = baseHolder.getView(R.id.recycler_catalog_item);
                recycler_catalog_item.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler_catalog_item.setNestedScrollingEnabled(false);
                // The shared field is overwritten on every outer-row bind, so it holds only the
                // children of the row bound last. Each inner adapter keeps its own row's list.
                childInfoBeans = treeBean.getChildren();
                BaseQuickAdapter<DirectTreeBean.ChildrenBean, BaseViewHolder> childAdapter =
                        new BaseQuickAdapter<DirectTreeBean.ChildrenBean, BaseViewHolder>(R.layout.item_catalog, childInfoBeans) {

                            @Override
                            protected void convert(BaseViewHolder holder, final DirectTreeBean.ChildrenBean childInfoBean) {
                                // In download mode the row shows the download marker and hides the
                                // video-type icon; otherwise it does the reverse.
                                if (isCanDown) {
                                    holder.getView(R.id.img_choose_down).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.img_video_type).setVisibility(View.GONE);
                                } else {
                                    holder.getView(R.id.img_choose_down).setVisibility(View.GONE);
                                    holder.getView(R.id.img_video_type).setVisibility(View.VISIBLE);
                                }
                                holder.setText(R.id.tv_directory_name, childInfoBean.getDirectory_name());
                                holder.getView(R.id.img_choose_down).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After telling the listener, it flips the flag and
                                        // rebinds the whole outer row by its adapter position.
                                        // That rebuilds the inner adapter, so the marker picks up
                                        // the new state.
                                        onItemDownClick.addDown(childInfoBean);
                                        childInfoBean.setIs_down(!childInfoBean.isIs_down());
                                        treeAdapter.notifyItemChanged(baseHolder.getAdapterPosition());
                                    }

                                });
                                // An is_view of 1 means the item may be watched, and it shows the
                                // "kaishi" icon; any other value shows the other icon.
                                if (childInfoBean.getIs_view() == 1) {
                                    holder.setImageResource(R.id.img_video_type, R.mipmap.kaishi);
                                } else {
                                    holder.setImageResource(R.id.img_video_type, R.mipmap.ic_login_psd);
                                }

                                // Items already added show a checked marker and the "已下载" label.
                                // For the others the label is hidden and the marker follows
                                // is_down.
                                if (childInfoBean.isAdd()) {
                                    holder.setImageResource(R.id.img_choose_down, R.mipmap.ic_click_true);
                                    holder.setText(R.id.tv_item_style, "已下载");
                                } else {
                                    if (childInfoBean.isIs_down()) {
                                        holder.setImageResource(R.id.img_choose_down, R.mipmap.ic_click_true);
                                        holder.getView(R.id.tv_item_style).setVisibility(View.GONE);
                                    } else {
                                        holder.setImageResource(R.id.img_choose_down, R.mipmap.ic_point_false);
                                        holder.getView(R.id.tv_item_style).setVisibility(View.GONE);
                                    }
                                }
                                holder.getView(R.id.ll_catalog).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only watchable items that are not yet added reach
                                        // put_view_history. Added items do nothing, and
                                        // unwatchable items toast "请先报名".
                                        if (childInfoBean.getIs_view() == 1) {
                                            if (!childInfoBean.isAdd()) {
                                                ((ClassDetailActivity) getActivity()).put_view_history(childInfoBean.getDirectory_id(), childInfoBean.getVideo_url());
                                            }
                                        } else {
                                            ToastText("请先报名");
                                        }
                                    }
                                });
                            }

                        };
                recycler_catalog_item.setAdapter(childAdapter);
                baseHolder.getView(R.id.ll_show).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The icon and visibility are set opposite to the current flag before the
                        // flag is flipped, so each tap toggles the row's expansion.
                        if (treeBean.isIcShow()) {
                            baseHolder.setImageResource(R.id.img_next, R.mipmap.ic_next_black);
                            recycler_catalog_item.setVisibility(View.GONE);
                        } else {
                            baseHolder.setImageResource(R.id.img_next, R.mipmap.ic_up_show);
                            recycler_catalog_item.setVisibility(View.VISIBLE);
                        }
                        treeBean.setIcShow(!treeBean.isIcShow());
                    }
                });
                // On every bind the expansion is restored from the bean's flag, so rebuilt or
                // recycled rows keep their open or closed state.
                if (treeBean.isIcShow()) {
                    baseHolder.setImageResource(R.id.img_next, R.mipmap.ic_up_show);
                    recycler_catalog_item.setVisibility(View.VISIBLE);
                } else {
                    baseHolder.setImageResource(R.id.img_next, R.mipmap.ic_next_black);
                    recycler_catalog_item.setVisibility(View.GONE);
                }
            }
        };
        recyclerCatalog.setAdapter(treeAdapter);

    }

    /**
     * Read by every inner-row bind; only ChooseClassEvent changes it.
     */
    public boolean isCanDown = false;

    /**
     * 后台读取视频信息并写入对应的目录项
     */
    private void addPolyv(final GoodInfoBean.DirectoryInfoBean.TreeBean.ChildInfoBean childInfoBean, final int parentPosition, final int position) {
        //读取视频信息是耗时操作，所以放入线程中执行
        new Thread() {
            @Override
            public void run() {
                try {
                    final Video video = PolyvSDKUtil.loadVideoJSON2Video(childInfoBean.getVideo_url());
                    if (video != null) {
                        treeBeanList.get(parentPosition).getChildren().get(position).setVideoVO(video);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Before the first tree response there is no treeAdapter yet; the tree then shows the mode
     * when it arrives.
     */
    @Subscribe
    public void onEvent(ChooseClassEvent event) {
        isCanDown = event.isCanDown();
        // notifyDataSetChanged rebinds all outer rows, and that rebuilds their inner adapters, so
        // every child row switches icons.
        if (treeAdapter != null) treeAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(DirectoryInfoBeanEvent event) {
        // Switching courses updates the title label and requests the new course's tree with the
        // class type carried in the event.
        if (null != event) {
            tv_class_subject.setText(event.getDirectoryInfoBean().getCourseName());
            initTree(event.getDirectoryInfoBean().getCourseId() + "", event.getClassType());
        }
    }

    /**
     * Does nothing here; the tree request is sent from onViewCreated instead of the lazy-load
     * hook.
     */
    @Override
    public void onLoadEnd() {

    }
}
