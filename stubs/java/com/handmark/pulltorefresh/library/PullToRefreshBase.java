package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a text
 * above and below the wrapped view. Dragging down while the wrapped view is at its top (or up
 * while at its bottom), as the mode allows, shows that end's text; letting go past a small
 * distance shows the refreshing text and calls the listener until onRefreshComplete().
 * The layout attributes go to the wrapped view, and so do children given in a layout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This Mode has three values; the library's enum also has DISABLED and MANUAL_REFRESH_ONLY,
     * among others.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final CharSequence[] headerLabels = {"下拉刷新", "松开刷新", "正在刷新"};
    private final CharSequence[] footerLabels = {"上拉加载", "松开加载", "正在加载"};
    private final int touchSlop;
    private boolean built;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float startY;
    /** The end being pulled, or null. */
    private TextView pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        header = label(context);
        footer = label(context);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer);
        built = true;
    }

    abstract T createRefreshableView(Context context, AttributeSet attrs);

    abstract boolean isReadyForPullStart();

    abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        listener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        listener2 = listener;
        this.listener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                set(PULL, pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                set(REFRESHING, refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                set(RELEASE, releaseLabel);
            }

            private void set(int state, CharSequence label) {
                if (includeStart) {
                    headerLabels[state] = label;
                }
                if (includeEnd) {
                    footerLabels[state] = label;
                }
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture; true while it pulls an end. */
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null && !refreshing && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                        pulling = header;
                    } else if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                        pulling = footer;
                    } else {
                        // the wrapped view scrolls; a pull counts from here
                        startY = ev.getY();
                    }
                }
                if (pulling != null) {
                    // Release here needs a drag of more than three touch slops, and the content
                    // never moves. The library instead damps the pull by a friction factor,
                    // compares it with the loading view's height, and scrolls the layout with the
                    // finger.
                    show(pulling, distance(dy) > touchSlop * 3 ? RELEASE : PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance(dy) > touchSlop * 3) {
                        refresh(pulling == header);
                    } else {
                        pulling.setVisibility(GONE);
                    }
                    pulling = null;
                }
                break;
        }
        return pulling != null;
    }

    private float distance(float dy) {
        return pulling == header ? dy : -dy;
    }

    private void refresh(boolean start) {
        refreshing = true;
        show(start ? header : footer, REFRESHING);
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null && start) {
            listener2.onPullDownToRefresh(this);
        } else if (listener2 != null) {
            listener2.onPullUpToRefresh(this);
        }
    }

    private void show(TextView end, int state) {
        end.setText((end == header ? headerLabels : footerLabels)[state]);
        end.setVisibility(VISIBLE);
    }

    private TextView label(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }
}
