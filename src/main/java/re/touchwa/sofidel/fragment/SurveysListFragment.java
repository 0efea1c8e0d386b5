package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class SurveysListFragment extends TWRFragment {
    public interface Callbacks {
        void onSurveySelected(String id);
    }
}
