/*
 * Shows one exhibitor, read from the exhibitors store by the id passed in the fragment arguments.
 * The screen holds the name, stand, contact rows, description and a square photo, which comes from
 * the image loader's disk cache or is fetched at 120 by 120. An empty phone, email or description
 * hides its row, and tapping phone or email starts a call or an email chooser. When the host is
 * not ExhibitorsActivity, the exhibitor's name also becomes the action bar title.
 */
package re.touchwa.sofidel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.ExhibitorDetailActivity;
import re.touchwa.sofidel.activity.ExhibitorsActivity;
import re.touchwa.sofidel.datasource.ExhibitorsDataSource;
import re.touchwa.sofidel.model.Exhibitor;
import re.touchwa.sofidel.util.Utils;

public class ExhibitorDetailFragment extends TWRFragment {

    /**
     * Argument key holding the exhibitor id as a string.
     */
    public static final String ID = "id";

    Context mContext;
    Utils utils;

    Exhibitor exhibitor;

    LinearLayout exhibitorHeader;
    ScrollView exhibitorScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity().getBaseContext();
        this.utils = Utils.getInstance(mContext);

        // The arguments bundle must be set; without the ID key no exhibitor is loaded and
        // onCreateView leaves the layout unbound.
        if (getArguments().containsKey(ID)) {
            onPrepareData(getArguments().getString(ID));
        }

        setImageLoader();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_exhibitor_detail, container, false);

        if (exhibitor != null) {
            bindView(rootView);
        }

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens the exhibitors store just for this lookup and closes it again.
     */
    private void onPrepareData(String id)
    {
        // set data model
        ExhibitorsDataSource exhibitorsDataSource = new ExhibitorsDataSource(mContext);
        exhibitorsDataSource.open();
        exhibitor = exhibitorsDataSource.getExhibitorById(id);
        exhibitorsDataSource.close();
    }

    private void bindView(final View view) {

        // Any host other than ExhibitorsActivity is cast to ExhibitorDetailActivity, so the
        // fragment can only sit in one of these two activities.
        if (!(getActivity() instanceof ExhibitorsActivity)) {
            ((ExhibitorDetailActivity)getActivity()).setActionBarTitle(exhibitor.getName());
        }

        exhibitorHeader = (LinearLayout) view.findViewById(R.id.exhibitorHeader);
        exhibitorScrollView = (ScrollView ) view.findViewById(R.id.exhibitorScrollView);

        MaterialRippleLayout exhibitorPhoneContainer = (MaterialRippleLayout) view.findViewById(R.id.exhibitorPhoneContainer);
        MaterialRippleLayout exhibitorEmailContainer = (MaterialRippleLayout) view.findViewById(R.id.exhibitorEmailContainer);

        final ImageView exhibitorImage = (ImageView) view.findViewById(R.id.exhibitorImage);

        TextView exhibitorName = (TextView) view.findViewById(R.id.exhibitorName);
        TextView exhibitorStand = (TextView) view.findViewById(R.id.exhibitorStand);
        TextView exhibitorPhone = (TextView) view.findViewById(R.id.exhibitorPhone);
        TextView exhibitorDescription = (TextView) view.findViewById(R.id.exhibitorDescription);
        TextView exhibitorEmail = (TextView) view.findViewById(R.id.exhibitorEmail);

        exhibitorName.setText(exhibitor.getName());
        exhibitorStand.setText(exhibitor.getStand());
        exhibitorPhone.setText(exhibitor.getPhone());
        exhibitorEmail.setText(exhibitor.getEmail());
        exhibitorDescription.setText(exhibitor.getDescription());

        // The photo URL must be non-null; an empty URL leaves the image view untouched.
        final String URLImage = exhibitor.getPhotosquare();
        if (!URLImage.isEmpty()) {

            // A cached file is shown at once from its path; otherwise the image is loaded
            // asynchronously at 120 by 120 and set when loading completes.
            File file = ImageLoader.getInstance().getDiskCache().get(URLImage);
            if (file.exists()) {
                exhibitorImage.setImageURI(Uri.parse(file.getAbsolutePath()));
            } else {
                ImageLoader.getInstance().loadImage(URLImage, new ImageSize(120, 120), options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        exhibitorImage.setImageBitmap(loadedImage);
                    }
                });
            }

        }

        // An empty value hides the row, so no blank contact or description line is shown; these
        // getters must not return null.
        if (exhibitor.getPhone().equals("")){
            exhibitorPhoneContainer.setVisibility(View.GONE);
        }
        if(exhibitor.getEmail().equals("")){
            exhibitorEmailContainer.setVisibility(View.GONE);
        }
        if(exhibitor.getDescription().equals("")){
            exhibitorDescription.setVisibility(View.GONE);
        }

        // Scrolling of the scroll view is tied to the header through the base class.
        setScrollViewListener(exhibitorScrollView, exhibitorHeader);

        exhibitorPhoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Spaces are removed and the number is escaped for the tel URI, so 012 345 678
                // becomes tel:012345678, and a leading + would become %2B.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(exhibitor.getPhone().replace(" ",""))));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
        exhibitorEmailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plain-text send intent is addressed to the exhibitor and shown through a
                // chooser, so the user picks the mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { exhibitor.getEmail() });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email subject");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Body of Email");

                startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
        });

    }
}
