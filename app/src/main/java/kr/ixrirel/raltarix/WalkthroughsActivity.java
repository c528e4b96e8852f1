/*
 * The layouts array drives the whole walkthrough: the adapter's page count, the page inflated at
 * each position, the number of dots and the last-page test. onCreate lays the screen out edge to
 * edge, draws the dots for page 0, attaches WelcomePagerAdapter and pageChangeListener, and wires
 * the two buttons. Every page change rebuilds the dots and restyles the bottom bar. goMain writes
 * its flags to SettingsStore, then opens MainActivity and finishes this activity.
 */
package kr.ixrirel.raltarix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.ixrirel.util.Logger;
import kr.ixrirel.pref.SettingsStore;

/**
 * Five-page intro shown in a ViewPager with dot indicators. Skip, or Next on the last page, ends
 * it through goMain.
 */
public class WalkthroughsActivity extends AppCompatActivity {
    private static final String TAG = WalkthroughsActivity.class.getSimpleName();
    private static final int XML_LAYOUT = R.layout.activity_walkthroughs;

    private WalkthroughsActivity mWalkthroughsActivity;

    private ViewPager viewPager;
    private WelcomePagerAdapter mWelcomePagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private Button btnSkip;
    private Button btnNext;
    private LinearLayout mLltBottom;

    // 뷰 페이지가 변경될 때
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            // On the last page, Next shows the start text in dark gray on a yellow bar and Skip is
            // hidden. Every other page restores the next text in white on a dark gray bar and
            // shows Skip again.
            if (position == layouts.length - 1) {
                btnNext.setText(getString(R.string.start));
                btnNext.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
                btnSkip.setVisibility(View.GONE);
                mLltBottom.setBackgroundColor(getResources().getColor(R.color.raltarix_yellow));
            } else {
                btnNext.setText(getString(R.string.next));
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnSkip.setVisibility(View.VISIBLE);
                mLltBottom.setBackgroundColor(getResources().getColor(R.color.raltarix_gray_dark));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {}
    };

    private void goMain() {
        Logger.debug(TAG, "goMain()");
        // Before leaving, the app-start flag is set, the guard flag is cleared, and the current
        // launch count is stored as the version code.
        SettingsStore sstore = new SettingsStore(this);
        sstore.setAppStart(true);
        sstore.setGuard(false);
        sstore.setVerCode(sstore.getLaunchCount());

        Intent iMain = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
        // stacking a new one. finish then takes the walkthrough off the back stack.
        iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iMain);
        finish();
    }

    private void updateDots(int currentPage) {
        // The dots are rebuilt from scratch on every call: old views are removed, one bullet
        // TextView is made per layout, and all are tinted with the page's inactive color before
        // the current one gets the active color. Both color arrays are indexed by page, so each
        // needs an entry for every page. For example, page 2 tints all five dots with
        // colorsInactive[2] and the third dot with colorsActive[2].
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // This guard keeps an empty layouts array from indexing into an empty dots array.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns an index relative to the page now shown; Next passes 1. The result may be one past
     * the last page, and the caller checks for that.
     */
    private int getPositionAfter(int plus) {
        int current = viewPager.getCurrentItem();
        return current + plus;
    }

    private void setTransparentStatusBar() {
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lets the layout extend under the status bar. With the transparent status bar color
            // set later, the slides show behind it.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // findViewById below depends on the layout being set first, and layouts must be filled
        // before updateDots, which sizes the dots from it.
        setContentView(XML_LAYOUT);
        mWalkthroughsActivity = this;

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        mLltBottom = (LinearLayout) findViewById(R.id.llt_bottom);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);

        // layouts of all welcome sliders 와트스루 XML
        layouts = new int[]{
                R.layout.welcome_slide_01,
                R.layout.welcome_slide_02,
                R.layout.welcome_slide_03,
                R.layout.welcome_slide_04,
                R.layout.welcome_slide_05
        };

        // adding bottom dots
        updateDots(0);
        // The dots for page 0 are drawn directly above, because pageChangeListener is registered
        // only after the adapter is set.
        setTransparentStatusBar();
        mWelcomePagerAdapter = new WelcomePagerAdapter();
        viewPager.setAdapter(mWelcomePagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMain();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checking for last page
                // if last page home screen will be launched
                int current = getPositionAfter(1);
                // The next index equals layouts.length only on the last page, for example 4 + 1 =
                // 5 with five slides. That tap leaves through goMain instead of paging.
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    goMain(); // final state
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sticky immersive mode is applied again each time the window regains focus, hiding the
        // status and navigation bars. IMMERSIVE_STICKY needs KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    /**
     * Pages are inflated on demand from layouts and removed when the pager lets them go. The page
     * view itself is the key object, which is why isViewFromObject compares by identity.
     */
    public class WelcomePagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false and then calling addView adds the page to the
            // container exactly once, and the page view itself is returned.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
