package re.touchwa.sofidel.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

import java.io.File;

import re.touchwa.sofidel.model.Course;

// SKELETON: to be written.
public class CourseLocationDialog extends DialogFragment {
    public void setParentContext(Context context) {}
    public void setParentActivity(Activity activity) {}
    public void setParentCourse(Course course) {}
    public void setTitle(String title) {}
    public void setPdfFile(File file) {}
}
