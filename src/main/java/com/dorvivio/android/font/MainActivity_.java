/*
 * Subclass of MainActivity that puts its annotations into effect: it sets the layout, binds the
 * annotated views, attaches the click handlers, builds the options menu and moves toasts onto the
 * UI thread. Its onCreate installs its own OnViewChangedNotifier, registers itself, runs the
 * parent onCreate, restores the previous notifier and then sets the content view. That last call
 * fires onViewChanged, which fills the fields, wires each click and finally calls init().
 * IntentBuilder_ starts this activity from a context or from either kind of fragment, optionally
 * for a result.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; each setContentView override fires it, so the views are bound again
     * whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and the parent onCreate, so
        // listeners registered then go to this activity's notifier, and the previous one is put
        // back afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the parent onCreate, so the fields that onViewChanged binds are still null
        // during MainActivity.onCreate.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the binding code look up views through HasViews without depending on this class.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has installed the layout, so the lookups in onViewChanged
        // can find the views.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks the id, and each listener is attached only
        // under a null check, so a missing view simply stays unwired.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        rateText = ((TextView) hasViews.internalFindViewById(R.id.rate_text));
        bannerAdView = ((AdView) hasViews.internalFindViewById(R.id.banner));
        View view_change_image = hasViews.internalFindViewById(R.id.change_image);
        View view_change_text = hasViews.internalFindViewById(R.id.change_text);
        View view_test_image = hasViews.internalFindViewById(R.id.test_image);
        View view_test_text = hasViews.internalFindViewById(R.id.test_text);
        View view_rate_image = hasViews.internalFindViewById(R.id.rate_image);
        View view_more_image = hasViews.internalFindViewById(R.id.more_image);
        View view_more_text = hasViews.internalFindViewById(R.id.more_text);
        if (view_change_image!= null) {
            view_change_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.change();
                }
            });
        }
        if (view_change_text!= null) {
            view_change_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.change2();
                }
            });
        }
        if (view_test_image!= null) {
            view_test_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.test();
                }
            });
        }
        if (view_test_text!= null) {
            view_test_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.test2();
                }
            });
        }
        if (view_rate_image!= null) {
            view_rate_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.rate();
                }
            });
        }
        // The bound rateText field also serves as the click target for rate_text and calls rate2.
        if (rateText!= null) {
            rateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.rate2();
                }
            });
        }
        if (view_more_image!= null) {
            view_more_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.more();
                }
            });
        }
        if (view_more_text!= null) {
            view_more_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.more2();
                }
            });
        }
        // Runs last, so init() sees toolbar and bannerAdView already assigned.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Inflates menu_main first, then lets the parent add its own items and decide the return
        // value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_privacy is handled here; any other item goes to the parent, which supplies
        // the result.
        switch (item.getItemId()) {
            case R.id.action_privacy:
                actionPrivacy();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showShortToast(final int text) {
        // Wraps the parent method in a UI-thread task with zero delay and an empty id, so the
        // toast can be requested from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showShortToast(text);
            }
        }, 0);
    }

    @Override
    protected void showLongToast(final int text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showLongToast(text);
            }
        }, 0);
    }

    /**
     * Holds the intent for this activity and remembers which fragment, if any, created the
     * builder, so startForResult can deliver the result to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, platform fragment, activity
            // context, then any other context; on the fragment paths the result goes back to the
            // fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Options are passed only on Jelly Bean and later, where the overload that
                    // takes them exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive results, so requestCode is dropped and
                        // the activity is simply started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so the caller can make follow-up calls tied to the same context.
            return new PostActivityStarter(context);
        }

    }

}
