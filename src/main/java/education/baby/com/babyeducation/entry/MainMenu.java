/*
 * Home grid menu item. Its number, background, icon and name are fixed at construction, while its
 * visibility and red-dot flag can change.
 */
package education.baby.com.babyeducation.entry;

/**
 * 首页九宫格的一个菜单: 编号(1-13), 背景, 图标, 名称, 是否开通显示, 是否有红点
 */
public class MainMenu {
    private int index;
    private int bgResId;
    private int iconResId;
    private String name;
    /**
     * A new menu starts shown, and isShowTip starts false, so it is visible with no red dot until
     * the setters change it.
     */
    private boolean isShow = true;
    private boolean isShowTip;

    public MainMenu(int index, int bgResId, int iconResId, String name) {
        this.index = index;
        this.bgResId = bgResId;
        this.iconResId = iconResId;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public int getBgResId() {
        return bgResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShowTip() {
        return isShowTip;
    }

    public void setIsShowTip(boolean isShowTip) {
        this.isShowTip = isShowTip;
    }
}
