/*
 * Shows one course (a session), chosen by the "id" argument, with its date, times, category,
 * location, description, speaker and moderator counts, and a favourite toggle. onCreate loads the
 * course and moderator count from the database; onCreateView binds them only if the course was
 * found. Tapping location, president, moderators or speakers opens a dialog or another activity.
 * The PDF button opens a cached copy of the course PDF if one exists. Otherwise it starts
 * DownloadTask, which streams the file into a cache folder while a progress dialog shows percent
 * done, then opens the file in a viewer dialog.
 */
package re.touchwa.sofidel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.SessionDetailActivity;
import re.touchwa.sofidel.activity.SessionModeratorsActivity;
import re.touchwa.sofidel.activity.SessionPresidentsActivity;
import re.touchwa.sofidel.activity.SessionSpeakersActivity;
import re.touchwa.sofidel.activity.SessionsActivity;
import re.touchwa.sofidel.activity.SpeakerSessionsActivity;
import re.touchwa.sofidel.datasource.CoursesDataSource;
import re.touchwa.sofidel.dialog.CourseLocationDialog;
import re.touchwa.sofidel.dialog.PDFViewerDialog;
import re.touchwa.sofidel.model.Course;
import re.touchwa.sofidel.util.Utils;

public class SessionDetailFragment extends TWRFragment {

    /**
     * Argument key for the course id; without it the course stays null and no view is bound.
     */
    public static final String ID = "id";

    Context mContext;
    Utils utils;

    LayoutInflater layoutInflater;
    LinearLayout sessionHeader;
    ScrollView sessionScrollView;

    Course session;
    /**
     * Stays 0 when the course has no moderators, which hides the moderators row in
     * setRelationView.
     */
    int moderators_count = 0;

    ProgressDialog mProgressDialog;

    DownloadTask downloadTask;

    /**
     * Set only by the DownloadTask constructor to a "Sofidel" folder in the app cache; bindView
     * and doInBackground both build PDF paths from it.
     */
    private File cacheDir;

    MaterialRippleLayout pdfButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getBaseContext();
        utils = Utils.getInstance(mContext);

        // getArguments() must be non-null here, so this fragment must be created with an arguments
        // bundle.
        if (getArguments().containsKey(ID)) {
            onPrepareData(getArguments().getString(ID));
        }

        setImageLoader();

        // A retained instance keeps session across configuration changes, because onCreate is not
        // called again. Each download makes its dialog and task anew with the activity of the moment.
        this.setRetainInstance(true);
        mProgressDialog = new ProgressDialog(getActivity());
        // Building a task here also sets cacheDir as a side effect, which bindView needs before it
        // looks for a cached PDF.
        downloadTask = new DownloadTask(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_session_detail, container, false);

        if (session != null) {
            bindView(view);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void onPrepareData(String id) {
        CoursesDataSource dataSource = new CoursesDataSource(mContext);
        dataSource.open();

        // session may be null if no course has this id; onCreateView checks for that before
        // binding.
        session = dataSource.getCourseById(id);
        moderators_count = dataSource.getModeratorsCount(id);

        dataSource.close();
    }

    private void bindView(View view) {
        // The host must be one of these three activities; the last branch casts without checking.
        if (getActivity() instanceof SessionsActivity) {
            ((SessionsActivity) getActivity()).setActionBarTitle(session.getName());
        } else if (getActivity() instanceof SpeakerSessionsActivity) {
            ((SpeakerSessionsActivity) getActivity()).setActionBarTitle(session.getName());
        } else {
            ((SessionDetailActivity) getActivity()).setActionBarTitle(session.getName());
        }

        sessionHeader = (LinearLayout) view.findViewById(R.id.sessionHeader);
        sessionScrollView = (ScrollView) view.findViewById(R.id.sessionScrollView);

        TextView sessionName = (TextView) view.findViewById(R.id.sessionName);
        TextView sessionTime = (TextView) view.findViewById(R.id.sessionTime);
        TextView sessionCategory = (TextView) view.findViewById(R.id.sessionCategory);
        TextView sessionLocation = (TextView) view.findViewById(R.id.sessionLocation);
        TextView sessionSpeakersCount = (TextView) view.findViewById(R.id.sessionSpeakersCount);
        TextView sessionDescription = (TextView) view.findViewById(R.id.sessionDescription);

        MaterialRippleLayout locationContainer = (MaterialRippleLayout) view.findViewById(R.id.locationContainer);
        MaterialRippleLayout presidentContainer = (MaterialRippleLayout) view.findViewById(R.id.presidentContainer);
        MaterialRippleLayout moderatorsContainer = (MaterialRippleLayout) view.findViewById(R.id.moderatorsContainer);
        MaterialRippleLayout speakersContainer = (MaterialRippleLayout) view.findViewById(R.id.speakersContainer);
        MaterialRippleLayout addToFavorites = (MaterialRippleLayout) view.findViewById(R.id.addToFavorites);
        pdfButton = (MaterialRippleLayout) view.findViewById(R.id.pdfButton);

        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The model holds Unix times in seconds as strings, so they are parsed and multiplied by
        // 1000 to get milliseconds; for example, "3600" becomes 3,600,000 ms, which the UTC time
        // format shows as "01:00". A non-numeric value makes parseLong throw.
        Date date = new Date(Long.parseLong(session.getCourse_date()) * 1000);
        Date timeStart = new Date(Long.parseLong(session.getTimeStart()) * 1000);
        Date timeEnd = new Date(Long.parseLong(session.getTimeEnd()) * 1000);

        String d = dateFormat.format(date);
        String ts = timeFormat.format(timeStart);
        String te = timeFormat.format(timeEnd);

        sessionName.setText(session.getName());
        // Produces "dd MMM yyyy - HH:mm - HH:mm", all in UTC, so the shown times do not shift with
        // the device time zone.
        sessionTime.setText(String.format("%1$s - %2$s - %3$s", d, ts, te));
        sessionCategory.setText(session.getCatname());
        sessionLocation.setText(session.getLocationname());

        if (session.getDescription().isEmpty()) {
            sessionDescription.setVisibility(View.GONE);
        } else {
            sessionDescription.setText(session.getDescription());
        }

        // "S" (any case) marks a favourite; any other value counts as not a favourite.
        if (session.getFavorites().equalsIgnoreCase("S")) {
            ((TextView) addToFavorites.getChildAt(0)).setText(getResources().getString(R.string.SESSION_remove_from_favorite));
        } else {
            ((TextView) addToFavorites.getChildAt(0)).setText(getResources().getString(R.string.SESSION_add_to_favorite));
        }

        String[] speakers = new String[0];

        // The guard matters because splitting an empty string gives one empty element, which would
        // show a count of 1. For example, "12,15,20" gives 3.
        if (!session.getSpeakers().isEmpty()) {
            speakers = session.getSpeakers().split(",");
        }

        if (speakers.length <= 0) {
            speakersContainer.setVisibility(View.GONE);
        } else {
            sessionSpeakersCount.setText(String.valueOf(speakers.length));
        }

        if (session.getLocationname() == null) {
            locationContainer.setVisibility(View.GONE);
        } else {
            // When the course has no small photo, the third child of the inner layout is made
            // INVISIBLE, so it keeps its space. The click handler below also does nothing in that
            // case.
            if (session.getPhotosmall().isEmpty()) {
                ((RelativeLayout) locationContainer.getChildAt(0)).getChildAt(2).setVisibility(View.INVISIBLE);
            }
        }

        setScrollViewListener(sessionScrollView, sessionHeader);
        setRelationView(presidentContainer, moderatorsContainer);

        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!session.getPhotosmall().isEmpty()) {
                    CourseLocationDialog dialog = new CourseLocationDialog();
                    dialog.setParentContext(mContext);
                    dialog.setParentActivity(getActivity());
                    dialog.setParentCourse(session);
                    dialog.show(getActivity().getFragmentManager(), "Location");
                }
            }
        });

        speakersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("SESSION_ID", session.getCourseID());

                Intent i = new Intent(getActivity(), SessionSpeakersActivity.class);
                i.putExtras(args);

                getActivity().startActivity(i);
            }
        });

        addToFavorites.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean favorite = true;
                TextView viewText = (TextView) v;

                // Flips the current state, sets the label to offer the opposite action, then
                // writes "S" or "N" to the in-memory course and stores the new value in the
                // database.
                if (session.getFavorites().equalsIgnoreCase("S")) {
                    favorite = false;
                    viewText.setText(getResources().getString(R.string.SESSION_add_to_favorite));
                } else {
                    favorite = true;
                    viewText.setText(getResources().getString(R.string.SESSION_remove_from_favorite));
                }

                session.setFavorites(favorite ? "S" : "N");
                CoursesDataSource db = new CoursesDataSource(mContext);
                db.open();
                db.setFavoriteById(session.getCourseID(), favorite);
                db.close();
            }
        });

        // An empty PDF URL hides the button. Otherwise the file name is the last "/" segment of
        // the URL, so "a/b/c.pdf" maps to cacheDir/c.pdf, the same path doInBackground writes to.
        if (session.getPdfUrl().equalsIgnoreCase("")) {
            pdfButton.setVisibility(View.GONE);
        } else {
            final String pdf_url = session.getPdfUrl();
            final String[] url_split = pdf_url.split("/");
            final String file_name = url_split[url_split.length - 1];
            final File pdfFile = new File(cacheDir + "/" + file_name);

            // Which listener is attached depends on the cache at bind time. After a successful
            // download, onPostExecute replaces the download listener with the viewer listener.
            if (pdfFile.exists()) {
                pdfButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PDFViewerDialog dialog = new PDFViewerDialog();
                        dialog.setParentContext(mContext);
                        dialog.setParentActivity(getActivity());
                        dialog.setParentCourse(session);
                        dialog.setTitle(file_name);
                        dialog.setPdfFile(pdfFile);

                        dialog.show(getActivity().getFragmentManager(), "PDF");
                    }
                });
            } else {
                pdfButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog and task are made on every tap because an AsyncTask
                        // instance can be executed only once. Each uses the activity of the
                        // moment.
                        mProgressDialog = new ProgressDialog(getActivity());
                        downloadTask = new DownloadTask(getActivity());
                        downloadTask.execute(pdf_url);
                        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the progress dialog cancels the task with
                                // interruption; doInBackground then sees isCancelled and deletes
                                // the partial file.
                                downloadTask.cancel(true);
                            }
                        });
                    }
                });
            }
        }
    }

    private void setRelationView(MaterialRippleLayout presidentContainer, MaterialRippleLayout moderatorsContainer) {
        // set president UI
        if (session.getPresident().equals("")) {
            // A course with an empty president string has no president row; otherwise a tap opens
            // the presidents list for this course id.
            presidentContainer.setVisibility(View.GONE);
        } else {
            presidentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("SESSION_ID", session.getCourseID());

                    Intent i = new Intent(getActivity(), SessionPresidentsActivity.class);
                    i.putExtras(args);

                    getActivity().startActivity(i);
                }
            });
        }

        // set moderator UI
        if (moderators_count == 0) {
            // The moderator count comes from onPrepareData; a count of 0 hides the row, and any
            // other count is shown and makes the row open the moderators list.
            moderatorsContainer.setVisibility(View.GONE);
        } else {
            TextView sessionModeratorsCount = (TextView) moderatorsContainer.findViewById(R.id.sessionModeratorsCount);
            sessionModeratorsCount.setText(String.valueOf(moderators_count));

            moderatorsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("SESSION_ID", session.getCourseID());

                    Intent i = new Intent(getActivity(), SessionModeratorsActivity.class);
                    i.putExtras(args);

                    getActivity().startActivity(i);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads one URL into cacheDir and returns null on success or an error message on failure.
     * It reports percent progress to the fragment's shared mProgressDialog.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private String pdfFileName;

        public DownloadTask(Context context) {
            this.context = context;

            // Creates the cache folder up front so the FileOutputStream in doInBackground can open
            // a file inside it.
            cacheDir = new File(context.getCacheDir().getAbsolutePath(), "Sofidel");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.DOWNLOADING_DATA));
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // A cancelled task gets onCancelled instead of this method, so a null result here
            // means the download completed.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();

                final File pdfFile = new File(cacheDir + "/" + pdfFileName);

                if (pdfFile.exists()) {
                    // Rebinds the button so later taps open the downloaded file directly instead
                    // of downloading it again.
                    pdfButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PDFViewerDialog dialog = new PDFViewerDialog();
                            dialog.setParentContext(mContext);
                            dialog.setParentActivity(getActivity());
                            dialog.setParentCourse(session);
                            dialog.setTitle(pdfFileName);
                            dialog.setPdfFile(pdfFile);

                            dialog.show(getActivity().getFragmentManager(), "PDF");
                        }
                    });

                    // The first successful download also opens the viewer at once, without a
                    // second tap.
                    PDFViewerDialog dialog = new PDFViewerDialog();
                    dialog.setParentContext(mContext);
                    dialog.setParentActivity(getActivity());
                    dialog.setParentCourse(session);
                    dialog.setTitle(pdfFileName);
                    dialog.setPdfFile(pdfFile);

                    dialog.show(getActivity().getFragmentManager(), "PDF");
                }
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 response is reported as text, and no file is created because the
                    // output stream is not opened yet.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                final String[] url_split = sUrl[0].split("/");
                final String file_name = url_split[url_split.length - 1];

                // Stored before the output stream is opened, so the catch block and onPostExecute
                // can rebuild the file path.
                pdfFileName = file_name;

                // download the file
                input = connection.getInputStream();
                // Writes to cacheDir plus the last URL segment, the same path bindView checks, so
                // the next bind finds the cached copy.
                output = new FileOutputStream(cacheDir + "/" + file_name);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // A partial file would pass for a finished download in bindView.
                        new File(cacheDir, file_name).delete();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL or an I/O error, becomes the text shown
                // in the error toast. A partly written file is removed.
                if (output != null)
                    new File(cacheDir, pdfFileName).delete();
                // The returned text becomes the body of the "Download error" toast in
                // onPostExecute.
                return e.toString();
            } finally {
                // Streams are closed on every exit path, including the early return for a bad HTTP
                // status, and the connection is released afterwards.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }
    }
}
