// Stand-in for devlight.io.library.ntb.NavigationTabBar (library not served by any registry here): a
// horizontal LinearLayout with one tab (icon, title, badge) per Model. setViewPager(pager, index) selects the
// page and follows the pager; a click on a tab moves the pager there; the OnPageChangeListener set with
// setOnPageChangeListener receives the pager's callbacks. showBadge()/hideBadge() on a model show/hide its badge.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tab here is a child view, and setModels rebuilds them all. The library's bar is a single
 * View that draws its tabs itself.
 */
public class NavigationTabBar extends LinearLayout {

    public static class Model {
        private final Drawable icon;
        private final int color;
        private String title;
        private String badgeTitle;
        private boolean badgeShowing;
        private NavigationTabBar owner;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
            badgeTitle = builder.badgeTitle;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getColor() {
            return color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
            refresh();
        }

        public String getBadgeTitle() {
            return badgeTitle;
        }

        public void setBadgeTitle(String badgeTitle) {
            this.badgeTitle = badgeTitle;
            refresh();
        }

        public boolean isBadgeShowing() {
            return badgeShowing;
        }

        public void showBadge() {
            badgeShowing = true;
            refresh();
        }

        public void hideBadge() {
            badgeShowing = false;
            refresh();
        }

        private void refresh() {
            if (owner != null) owner.refreshTabs();
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;
            private String badgeTitle;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private final List<Model> models = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int selectedIndex;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedIndex = position;
            refreshTabs();
            if (onPageChangeListener != null) onPageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) onPageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> newModels) {
        for (Model model : models) model.owner = null;
        models.clear();
        models.addAll(newModels);
        for (Model model : models) model.owner = this;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            View tab = createTab(models.get(i));
            tab.setOnClickListener(v -> selectTab(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        refreshTabs();
    }

    public void setViewPager(ViewPager pager, int index) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pagerListener);
        viewPager = pager;
        pager.addOnPageChangeListener(pagerListener);
        selectedIndex = index;
        pager.setCurrentItem(index, false);
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    private void selectTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        } else {
            pagerListener.onPageSelected(index);
        }
    }

    private View createTab(Model model) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(model.getIcon());
        int size = dp(24);
        column.addView(icon, new LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setPadding(dp(3), 0, dp(3), 0);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.setTag(new View[]{title, badge});
        return tab;
    }

    /**
     * Runs on every model change and page selection, and resets title, badge and alpha on all tabs
     * at once with no animation. The library animates the move between tabs and the badge's
     * appearance.
     */
    void refreshTabs() {
        for (int i = 0; i < getChildCount() && i < models.size(); i++) {
            View tab = getChildAt(i);
            Model model = models.get(i);
            View[] parts = (View[]) tab.getTag();
            ((TextView) parts[0]).setText(model.getTitle());
            TextView badge = (TextView) parts[1];
            badge.setText(model.getBadgeTitle() != null ? model.getBadgeTitle() : "•");
            badge.setVisibility(model.isBadgeShowing() ? VISIBLE : GONE);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : .6f);
            if (selected) setBackgroundColor(model.getColor());
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
