package re.touchwa.sofidel.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the detail fragments: image loading options and the scrolling header.
 */
public class TWRFragment extends Fragment {

    // Options for ImageLoader calls; set by setImageLoader.
    protected DisplayImageOptions options;

    /**
     * Sets up Universal Image Loader on first use (the default configuration keeps an unlimited
     * disk cache, whose get() always returns a File) and the display options.
     */
    protected void setImageLoader() {
        initImageLoader(getActivity());
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Sets up Universal Image Loader with the default configuration, unless that is done already.
     */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * The header scrolls at half the speed of the content below it.
     */
    protected void setScrollViewListener(final ScrollView scrollView, final LinearLayout header) {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                header.setTranslationY(scrollView.getScrollY() / 2f);
            }
        });
    }
}
