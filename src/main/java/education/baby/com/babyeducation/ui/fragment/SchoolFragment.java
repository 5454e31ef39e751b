/*
 * Drives the school home screen: a picture banner, a reorderable grid of thirteen feature menus,
 * and a line with the child's name and class. On view creation it builds the menu map, reads a
 * saved menu order and fills the grid. When the activity is created it restores cached home page
 * data, asks the presenter for newer data using the cached update time, and applies any stored
 * red-dot push. Presenter results and bus events for baby change, class change and red-dot pushes
 * change the shared menu map, after which initMainMenu rebuilds the grid. A menu tap passes a
 * permission check on homePageInfo before the matching screen starts.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.MainMenuAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.Constants;
import education.baby.com.babyeducation.entry.MainMenu;
import education.baby.com.babyeducation.entry.NetworkEntry.HomePageInfo;
import education.baby.com.babyeducation.entry.PushEntry;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.KindergartenPresenter;
import education.baby.com.babyeducation.ui.ClassAlbumActivity;
import education.baby.com.babyeducation.ui.ClassHDActivity;
import education.baby.com.babyeducation.ui.HomeworkActivity;
import education.baby.com.babyeducation.ui.JiangyiActivity;
import education.baby.com.babyeducation.ui.KaoqinActivity;
import education.baby.com.babyeducation.ui.LeaveActivity;
import education.baby.com.babyeducation.ui.MyClassActivity;
import education.baby.com.babyeducation.ui.NotificationActivity;
import education.baby.com.babyeducation.ui.RtspVideoListActivity;
import education.baby.com.babyeducation.ui.ScoreListActivity;
import education.baby.com.babyeducation.ui.SecuritySpiritActivity;
import education.baby.com.babyeducation.ui.WebViewActivity;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Acts as the banner click listener, the presenter's view callback, the adapter's menu click
 * target and the click listener of the switch class button.
 */
public class SchoolFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener,
        KindergartenPresenter.KindergartenView, MainMenuAdapter.OnMenuClick, View.OnClickListener {

    @Bind(R.id.title_view)
    TextView titleView;

    @Bind(R.id.slider)
    SliderLayout sliderLayout;

    @Bind(R.id.main_menu_view)
    DynamicGridView mainMenuView;

    @Bind(R.id.customIndicator)
    PagerIndicator customIndicator;

    @Bind(R.id.baby_name_class)
    TextView babyNameClass;

    @Bind(R.id.switch_class)
    Button switchClass;

    @Bind(R.id.one_slider_view)
    ImageView oneSliderView;

    private MainMenuAdapter mainMenuAdapter;
    private UserInfo userInfo;

    /**
     * Keyed by menu index 1 to 13, the same number each MainMenu holds and onMenuClick switches
     * on; its show and tip flags decide what the grid shows.
     */
    private Map<Integer, MainMenu> mainMenuMap = new HashMap<>();

    /**
     * Bounds both the length of a saved order and the key loops in initMainMenu and clearRedInfo,
     * so a new menu needs a new key and a higher count.
     */
    private final int MENU_COUNT = 13;

    /**
     * Last page data from the cache or the presenter. While null, isHasPermission allows every
     * menu and the first refresh uses time 0.
     */
    private HomePageInfo homePageInfo;

    //菜单顺序
    private int[] menuOrder;
    /**
     * Created in onCreateView; onActivityCreated and babyChange call it, so it must exist before
     * either runs.
     */
    private KindergartenPresenter kindergartenPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youeryuan, container, false);
        userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        // Binding must come before initComponent and initTipView, which both use the bound views.
        ButterKnife.bind(this, view);
        BusProvider.getInstance().register(this);
        // initComponent creates the adapter, which initTipView then clears and fills through
        // initMainMenu, so these two calls cannot swap.
        initComponent();
        initTipView();
        kindergartenPresenter = new KindergartenPresenter(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resoreHomePageInfo();
        // Stays 0 when nothing is cached; otherwise the cached red-dot update time goes to
        // getLasterInfo. babyChange also passes 0 after dropping the cache.
        long reqTime = 0;
        if (homePageInfo != null) {
            reqTime = homePageInfo.getData().getResponse().getHomeRedsUpdateTime();
        }
        kindergartenPresenter.getLasterInfo(reqTime);
        titleView.setText(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSchoolName());

        // A stored push JSON is applied only when its type is indexRed. A string that does not
        // parse, or a push with no type, throws inside the try and is only printed.
        String message = SharedPreferences.getInstance().getString("red_info", null);
        if (!TextUtils.isEmpty(message)) {
            try {
                Gson gson = new Gson();
                PushEntry pushEntry = gson.fromJson(message, PushEntry.class);

                if(pushEntry.getPushType().equals("indexRed")) {
                    redInfo(pushEntry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sliderLayout.startAutoCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        sliderLayout.stopAutoCycle();
    }

    @Override
    public void onDestroyView() {
        // The bus registration made in onCreateView is released here, before ButterKnife.unbind
        // nulls the view fields, so no bus handler runs against null views.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Registers one MainMenu per index with its background, icon and title. It then sets the name
     * line, loads the saved order and builds the grid, in that order, because initMainMenu reads
     * menuOrder.
     */
    private void initTipView() {
        //视屏
        mainMenuMap.put(10, new MainMenu(10, R.drawable.bg_video_btn, R.mipmap.icon1_view_home, getString(R.string.rstp_video_text)));
        //消息
        mainMenuMap.put(2, new MainMenu(2, R.drawable.bg_nf_btn, R.mipmap.icon2_view_home, getString(R.string.notification_text)));
        //考勤
        mainMenuMap.put(3, new MainMenu(3, R.drawable.bg_kaoqin_btn, R.mipmap.icon3_view_home,
                getString(R.string.kaoqing_text)));
        //校园新闻
        mainMenuMap.put(4, new MainMenu(4, R.drawable.bg_school_btn, R.mipmap.icon_news_home,
                getString(R.string.school_new_text)));
        mainMenuMap.put(5, new MainMenu(5, R.drawable.bg_news_btn, R.mipmap.icon5_view_home,
                getString(R.string.school_homework)));
        //成长记录
        mainMenuMap.put(6, new MainMenu(6, R.drawable.bg_cz_btn, R.mipmap.icon6_view_home,
                getString(R.string.cz_record_text)));
        mainMenuMap.put(7, new MainMenu(7, R.drawable.bg_food_btn, R.mipmap.icon7_view_home,
                getString(R.string.baby_food_text)));
        mainMenuMap.put(8, new MainMenu(8, R.drawable.bg_kc_btn, R.mipmap.icon8_view_home,
                getString(R.string.baby_kc_text)));
        mainMenuMap.put(9, new MainMenu(9, R.drawable.bt_xc_btn, R.mipmap.icon9_view_home,
                getString(R.string.class_xc_text)));
        //校园简介
        mainMenuMap.put(11, new MainMenu(11, R.drawable.bg_jiangjie_btn, R.mipmap.icon4_view_home,
                getString(R.string.school_introduction)));
        mainMenuMap.put(12, new MainMenu(12, R.drawable.bg_jiangyi_btn, R.mipmap.icon_jiangyi,
                getString(R.string.jiangyi)));
        //安保精灵
        mainMenuMap.put(1, new MainMenu(1, R.drawable.bg_jinglin_btn, R.mipmap.icon_secuty_jinglin,
                getString(R.string.video_text)));
        mainMenuMap.put(13, new MainMenu(13, R.drawable.bg_kaoqin_btn, R.mipmap.icon_kaoqin,
                getString(R.string.daka_text)));
        initFloatInfo();
        initMenuOrder();
        initMainMenu();
    }

    //初始化菜单数据
    private void initMainMenu() {
        // Clearing first keeps repeated rebuilds from updateTipView and clearRedInfo from adding
        // each menu twice.
        mainMenuAdapter.clear();
        List<MainMenu> menus = new ArrayList<>();
        //如果菜单顺序不为空，且菜单数据格式正常（不可能多于13条）
        if (menuOrder != null && menuOrder.length <= MENU_COUNT) {
            // First pass: the saved order, keeping only menus whose show flag is set.
            for (int i = 0; i < menuOrder.length; i++) {
                MainMenu menu = mainMenuMap.get(menuOrder[i]);
                //菜单显示
                if (menu.isShow()) {
                    menus.add(menu);
                }
            }
        }
        //没有排序的菜单放入
        for (int i = 1; i <= MENU_COUNT; i++) {
            MainMenu menu = mainMenuMap.get(i);
            //如果已经存在本次流程中则不添加
            //是否显示
            if ((!menus.contains(menu)) && menu.isShow()) {
                menus.add(menu);
            }
        }
        // The adapter receives the merged list and is told to redraw.
        mainMenuAdapter.add(menus);
        mainMenuAdapter.notifyDataSetChanged();
        LogUtil.d("The Menu Size:" + mainMenuAdapter.getCount());
    }

    //初始化悬浮信息
    private void initFloatInfo() {
        // For client 1 the switch button is hidden and the line reads the student name, then
        // graduated (毕业) or studying (在读), then the class in brackets, such as name在读(class).
        // Other clients show only the class name and get a switch button that opens
        // MyClassActivity.
        if (AppCommonValue.CLIENT_ID.equalsIgnoreCase("1")) {
            String className = userInfo.getClassName();
            switchClass.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            builder.append(userInfo.getStudentName());
            if (userInfo.isGraduate()) {
                builder.append("毕业");
            } else {
                builder.append("在读");
            }
            builder.append("(").append(className).append(")");
            babyNameClass.setText(builder.toString());
        } else {
            switchClass.setOnClickListener(this);
            babyNameClass.setText(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassName());
        }

    }

    //缓存读取
    private void resoreHomePageInfo() {
        // Reads the cached page JSON. Building the banner runs inside the same try, so a failure
        // in either parsing or the banner drops the cache, and the next refresh then starts from
        // time 0.
        String pageInfo = SharedPreferences.getInstance().getString("home_page_info", null);
        if (pageInfo != null) {
            try {
                Gson gson = new Gson();
                homePageInfo = gson.fromJson(pageInfo, HomePageInfo.class);
                updateSlideView(homePageInfo);
                LogUtil.d("----------resoreHomePageInfo success");
            } catch (Exception e) {
                e.printStackTrace();
                homePageInfo = null;
                SharedPreferences.getInstance().remove("home_page_info");
                LogUtil.d("----------resoreHomePageInfo error");
            }
        }
    }

    //初始化首页菜单顺序
    private void initMenuOrder() {
        // The order is a comma-joined list of menu indices, written by the edit mode listener.
        // Over MENU_COUNT entries it is ignored and menuOrder stays null, so the grid falls back
        // to index order.
        String orders = SharedPreferences.getInstance().getString(Constants.getMenuOrderKey(), "");
        if (!TextUtils.isEmpty(orders)) {
            String[] temps = orders.split(",");
            if (temps.length <= MENU_COUNT) {
                menuOrder = new int[temps.length];
                for (int i = 0; i < temps.length; i++) {
                    menuOrder[i] = Integer.parseInt(temps[i]);
                }
            }
        }
    }

    //宝宝变更
    @Subscribe(tags = {@Tag("baby_change")})
    public void babyChange(String tip) {
        // The page info belongs to the previous baby, so it is dropped from memory and the cache,
        // and a full refresh is requested with time 0.
        homePageInfo = null;
        SharedPreferences.getInstance().remove("home_page_info");
        kindergartenPresenter.getLasterInfo(0);
        // Reloaded from the application so that the title shows the new baby's school.
        userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        //学校变更
        titleView.setText(userInfo.getSchoolName());
    }

    //班级变更
    @Subscribe(tags = {@Tag("class_id_change")})
    public void classChange(Integer tip) {
        //清除红点信息
        clearRedInfo();
        initFloatInfo();
    }

    //清除红点信息
    private void clearRedInfo() {
        // Assumes all keys 1 to 13 are present, which initTipView ensures.
        for (int i = 1; i <= MENU_COUNT; i++) {
            mainMenuMap.get(i).setIsShowTip(false);
        }
        initMainMenu();
    }

    //监听九宫格红点
    @Subscribe(tags = {@Tag("update_nine_circle_state")})
    public void redInfo(PushEntry pushEntry) {
        // Called by the bus and by onActivityCreated with a stored push. It only turns dots on;
        // onMenuClick and clearRedInfo turn them off.
        LogUtil.d("UPDATE_NINE_CIRCLE_STATE-------------");
        try
        {
            for (PushEntry.HomeRedsBean bean : pushEntry.getHomeReds())
            {
                // Push ids arrive as strings and are parsed to map keys. Ids that have no menu are
                // skipped; any other failure stops the remaining entries, and is only logged.
                MainMenu menu = mainMenuMap.get(Integer.parseInt(bean.getId()));
                if (menu != null) {
                    menu.setIsShowTip(true);
                }
                mainMenuAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.d("redInfo------------------");
            e.printStackTrace();
        }

    }

    //组建初始化
    private void initComponent() {
        // A fixed title shows until onActivityCreated or babyChange sets the school name.
        titleView.setText("晨星学苑");
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // 3000 is passed as the banner's duration.
        sliderLayout.setDuration(3000);
        mainMenuAdapter = new MainMenuAdapter(getContext(), 3);
        mainMenuAdapter.setOnMenuClick(this);

        mainMenuView.setAdapter(mainMenuAdapter);
        mainMenuView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtil.d("MainMenuView:onItemLongClick");
                // A long press starts drag editing from the pressed cell; leaving edit mode
                // triggers the order save below.
                mainMenuView.startEditMode(position);
                return true;
            }
        });

        mainMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position is mapped to the menu's own index, so a tap opens the right screen
                // after the grid has been reordered.
                MainMenu menu = (MainMenu) mainMenuAdapter.getItem(position);
                onMenuClick(menu.getIndex());
            }
        });
        //监听编辑模式结束，保存排序
        mainMenuView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean inEditMode) {
                // When editing ends, the adapter's current order is joined with commas and the
                // trailing comma is cut off, so menus 3, 1 and 2 are saved as "3,1,2".
                // initMenuOrder reads this back the next time the view is created.
                if (!inEditMode) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mainMenuAdapter.getCount(); i++) {
                        builder.append(((MainMenu) mainMenuAdapter.getItem(i)).getIndex()).append(",");
                    }
                    int index = builder.lastIndexOf(",");
                    String order = builder.substring(0, index);
                    LogUtil.d("The Menu Order:" + order);
                    SharedPreferences.getInstance().putString(Constants.getMenuOrderKey(), order);
                }
            }
        });
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The link was put in the slide's bundle by updateSlideView; a slide with an empty link
        // does nothing.
        String url = slider.getBundle().getString("slide_view_image_href");
        //启动webview
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("activity_title", "最新动态");
            intent.putExtra("activity_url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onMenuClick(int index) {
        // Refreshed so the school id logged for news is current.
        userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        try
        {
            // The dot is cleared before the permission check, so it goes away even when access is
            // refused. An index with no menu throws here and is only printed.
            mainMenuMap.get(index).setIsShowTip(false);
            mainMenuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refused menus show a toast saying the service is not enabled, and no screen opens.
        if (!isHasPermission(index)) {
            displayToast("您还未开通此服务");
        } else {
            switch (index) {
                case 1:
                    startActivity(new Intent(getActivity(), SecuritySpiritActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), ClassHDActivity.class));
                    break;
                case 4://校园新闻 click
                    LogUtil.d("-----SchoolId:" + userInfo.getSchoolId());
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("activity_title", "校园新闻");
                    intent.putExtra("activity_url", "http://www.school-portal.example:8080/skin/h5/schoolNews.html");
                    startActivity(intent);
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), HomeworkActivity.class));
                    break;
                case 6:
                    startActivity(new Intent(getActivity(), ScoreListActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(getActivity(), LeaveActivity.class));
                    break;
                case 8:
                    Intent lessonIntent = new Intent(getActivity(), WebViewActivity.class);
                    lessonIntent.putExtra("activity_title", "班级课程");
                    lessonIntent.putExtra("activity_url", "http://www.school-portal.example:8080/skin/h5/lesson.html");
                    startActivity(lessonIntent);
                    break;
                case 9:
                    if (AppCommonValue.CLIENT_ID.equals("2")) {
                        startActivity(new Intent(getActivity(), ClassAlbumActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), ClassAlbumActivity.class));
                    }
                    break;
                case 10:
                    //实时视频
                    startActivity(new Intent(getActivity(), RtspVideoListActivity.class));
                    break;
                case 11:
                    //校园简介
                    Intent introductionIntent = new Intent(getActivity(), WebViewActivity.class);
                    introductionIntent.putExtra("activity_title", "校园简介");
                    introductionIntent.putExtra("activity_url", "http://www.school-portal.example:8080/skin/h5/schoolOverview.html");
                    // Only the introduction page asks the web view to show a share button.
                    introductionIntent.putExtra("is_show_share_btn", true);
                    startActivity(introductionIntent);
                    break;
                case 12:
                    startActivity(new Intent(getActivity(), JiangyiActivity.class));
                    break;
                case 13:
                    startActivity(new Intent(getActivity(), KaoqinActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    //权限判断
    private boolean isHasPermission(int id) {
        // Looks up the menu id in the page data's red-dot list and returns its power flag. With no
        // data, no matching id, or any failure, it returns true, so access is refused only for a
        // listed id whose power flag is false. For example, an entry for id 10 with no power
        // blocks the live video menu.
        if (homePageInfo != null) {
            try {
                List<HomePageInfo.DataBean.ResponseBean.HomeRedsBean> homeRedsBeans = homePageInfo.getData().getResponse().getHomeReds();
                for (HomePageInfo.DataBean.ResponseBean.HomeRedsBean bean : homeRedsBeans) {
                    if (bean.getId() == id) {
                        return bean.isHasPower();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    @Override
    public void requestSuccess(HomePageInfo result) {
        // Only a result whose messages count as success replaces homePageInfo and updates menus
        // and banner. Any exception during the update is printed and the earlier state is kept.
        try {
            if (isRequestSuccess(result.getMessages())) {
                LogUtil.d("HomePageInfo", "requestSuccess:请求成功");
                homePageInfo = result;
                updateTipView(result);
                updateSlideView(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("Kindergarten request HomepageInfo error");
        }
    }

    //更新广告图片
    private void updateSlideView(HomePageInfo pageInfo) {
        // Every rebuild first removes the old slides; a null picture list counts as empty.
        sliderLayout.removeAllSliders();
        List<HomePageInfo.DataBean.ResponseBean.HomePicsBean> homePics = pageInfo.getData().getResponse().getHomePics();
        if (homePics == null) {
            homePics = new ArrayList<>();
        }
        for (HomePageInfo.DataBean.ResponseBean.HomePicsBean picsBean : homePics) {
            ImageSlider textSliderView = new ImageSlider(getActivity());
            textSliderView.image(picsBean.getPicUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            textSliderView.empty(R.mipmap.pic_home);
            textSliderView.error(R.mipmap.pic_home);
            // The bundle must exist before the link is stored, because onSliderClick reads the
            // link from it.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("slide_view_image_href", picsBean.getPicHref());
            sliderLayout.addSlider(textSliderView);
        }
        // Two or more pictures use the cycling banner with its indicator. Zero or one hides the
        // banner, stops cycling and shows the single image view instead.
        if (homePics != null && homePics.size() > 1) {
            oneSliderView.setVisibility(View.GONE);
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            sliderLayout.setVisibility(View.VISIBLE);
        } else {
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            sliderLayout.setVisibility(View.GONE);
            sliderLayout.stopAutoCycle();
            oneSliderView.setVisibility(View.VISIBLE);

            if (homePics != null && homePics.size() == 1) {
                final HomePageInfo.DataBean.ResponseBean.HomePicsBean bean = homePics.get(0);
                // With exactly one picture, Glide loads it into the single view, using the default
                // school image as both placeholder and error image. A click opens its link titled
                // with the school name, provided the link is not empty.
                Glide.with(getActivity()).load(bean.getPicUrl()).error(R.mipmap.bg_default_school).placeholder(R.mipmap.bg_default_school).into(oneSliderView);
                oneSliderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(bean.getPicHref())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("activity_title", bean.getSchoolName());
                            intent.putExtra("activity_url", bean.getPicHref());
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    //退出编辑模式
    public boolean backKeyPressed() {
        // Returns true when back was used to leave edit mode; leaving edit mode fires the listener
        // that saves the order.
        boolean reuslt = false;
        if (mainMenuView.isEditMode()) {
            mainMenuView.stopEditMode();
            reuslt = true;
        }
        return reuslt;
    }

    //更新红点线上
    private void updateTipView(HomePageInfo pageInfo) {
        // Sets each listed menu's show flag from the server. Unknown ids are skipped, and menus
        // not in the list keep their current flag. The grid is then rebuilt so hidden menus drop
        // out.
        List<HomePageInfo.DataBean.ResponseBean.HomeRedsBean> homeRedsBeans = pageInfo.getData().getResponse().getHomeReds();
        for (HomePageInfo.DataBean.ResponseBean.HomeRedsBean bean : homeRedsBeans) {
            MainMenu menu = mainMenuMap.get(bean.getId());
            if (menu != null) {
                menu.setIsShow(bean.isShow());
            }
        }
        initMainMenu();
    }


    @Override
    public void onClick(View view) {
        // Registered only on the switch class button, and only for clients other than 1.
        startActivity(new Intent(getActivity(), MyClassActivity.class));
    }

    /**
     * Inflates the main_page_slider layout and hands it and its image view to the base class's
     * bindEventAndShow, which loads the picture and connects the click to onSliderClick.
     */
    private class ImageSlider extends BaseSliderView {


        public ImageSlider(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.main_page_slider, null);
            ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
            bindEventAndShow(v, target);
            return v;
        }


    }
}
