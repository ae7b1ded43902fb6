/*
 * Subclass of TestActivity that wires its annotated members: it looks up the layout inflater,
 * binds the banner view whenever content is set, runs each @UiThread method through
 * UiThreadExecutor and runs gatherFonts through BackgroundExecutor. onCreate swaps in this
 * instance's view notifier around the parent's onCreate, then sets the activity_test layout, which
 * fires onViewChanged to assign bannerAdView. IntentBuilder_ builds intents that target this
 * subclass from a context or from either kind of fragment.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestActivity_
        extends TestActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_ and is told of every setContentView call, so
     * views are bound again after each one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only while init_ and the parent's onCreate run, so
        // registration in init_ goes to this instance's notifier; the previous notifier is then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_test);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestActivity_.IntentBuilder_ intent(Context context) {
        return new TestActivity_.IntentBuilder_(context);
    }

    public static TestActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TestActivity_.IntentBuilder_(fragment);
    }

    public static TestActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TestActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bannerAdView = ((AdView) hasViews.internalFindViewById(R.id.banner));
    }

    @Override
    protected void showShortToast(final int pResId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestActivity_.super.showShortToast(pResId);
            }
        }, 0L);
    }

    @Override
    protected void showLongToast(final int pResId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestActivity_.super.showLongToast(pResId);
            }
        }, 0L);
    }

    @Override
    protected void refreshList(final List<String> pList, final List<String> pFonts) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestActivity_.super.refreshList(pList, pFonts);
            }
        }, 0L);
    }

    @Override
    protected void showAd() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestActivity_.super.showAd();
            }
        }, 0L);
    }

    @Override
    protected void gatherFonts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TestActivity_.super.gatherFonts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Only one of the two fragment fields is set, depending on the constructor, and startForResult
     * uses it to decide which object starts the activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TestActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TestActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TestActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(
                                intent, requestCode, this.lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent,
                                requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context),
                                intent,
                                requestCode, this.lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, this.lastOptions);
                        } else {
                            context.startActivity(intent);
                        }

                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
