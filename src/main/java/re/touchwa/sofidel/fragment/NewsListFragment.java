package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class NewsListFragment extends TWRFragment {
    public interface Callbacks {
        void onItemSelected(String id);
    }
}
