package re.touchwa.sofidel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import re.touchwa.sofidel.model.Course;

/**
 * Shows where a course takes place: the location's name as title and its photo (the course's
 * photosmall). The caller sets the parents and the course before show().
 */
public class CourseLocationDialog extends DialogFragment {

    Context mContext;
    Activity mActivity;
    Course course;

    public void setParentContext(Context context) {
        mContext = context;
    }

    public void setParentActivity(Activity activity) {
        mActivity = activity;
    }

    public void setParentCourse(Course course) {
        this.course = course;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView photo = new ImageView(mActivity);
        photo.setAdjustViewBounds(true);
        // The session detail has initialised the image loader before any tap reaches here.
        ImageLoader.getInstance().displayImage(course.getPhotosmall(), photo);

        return new AlertDialog.Builder(mActivity)
                .setTitle(course.getLocationname())
                .setView(photo)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
