package re.touchwa.sofidel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.model.Course;

/**
 * Shows a local PDF file under the given title, its pages rendered into images with PdfRenderer.
 * The caller sets the parents, course, title and file before show().
 */
public class PDFViewerDialog extends DialogFragment {

    Context mContext;
    Activity mActivity;
    Course course;
    String title;
    File pdfFile;

    public void setParentContext(Context context) {
        mContext = context;
    }

    public void setParentActivity(Activity activity) {
        mActivity = activity;
    }

    public void setParentCourse(Course course) {
        this.course = course;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPdfFile(File file) {
        pdfFile = file;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout pages = new LinearLayout(mActivity);
        pages.setOrientation(LinearLayout.VERTICAL);
        new RenderTask(pages).execute(pdfFile);

        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.addView(pages);
        return new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Renders every page of the file off the main thread, then adds the pages as images. A file
     * that PdfRenderer cannot read ends in a toast with the error.
     */
    private class RenderTask extends AsyncTask<File, Void, List<Bitmap>> {

        private LinearLayout pages;
        private String error;

        RenderTask(LinearLayout pages) {
            this.pages = pages;
        }

        @Override
        protected List<Bitmap> doInBackground(File... files) {
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            try {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(files[0], ParcelFileDescriptor.MODE_READ_ONLY));
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // Twice the page size in points keeps the text readable on dense screens;
                    // pages are transparent, so the bitmap starts white.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    bitmaps.add(bitmap);
                }
                renderer.close();
            } catch (IOException e) {
                error = e.toString();
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (error != null) {
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            }
            for (Bitmap bitmap : bitmaps) {
                ImageView image = new ImageView(mActivity);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        }
    }
}
