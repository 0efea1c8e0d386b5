package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class ExhibitorsListFragment extends TWRFragment {
    public interface Callbacks {
        void onItemSelected(String id);
    }
}
